/*
 * Static helpers for the radio screens: shared flags, readers for bundled text assets under
 * radio/, and storage of two recording lists in the RadioLocal SharedPreferences file. Each list
 * is a RadioListNewResponse that Gson serializes into one string. Every change reads the whole
 * string, edits the list and writes it back with a synchronous commit. Saved items are prepended,
 * so a list runs newest first until setLocalStateRadio moves an item to the end.
 */
package com.lordanix.xhxw.ui.ui.main.cms.radiostation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataUtils {
    /**
     * A non-zero value makes AdapterRadioTypes resize its icons to a square.
     */
    public static int heightImg = 0;
    public static String selectReleaseTypeId = null;
    public static String selectReleaseTypeName = null;
    public static boolean isWaitPlay = false;

    public static boolean isWaitPlay() {
        return isWaitPlay;
    }

    public static void setIsWaitPlay(boolean isWaitPlay) {
        DataUtils.isWaitPlay = isWaitPlay;
    }

    /**
     * Joins publication time and author with a middle dot, and string concatenation prints a null
     * part as the word null.
     */
    public static String getShowRadioTime(DataRadioBroadcaseNew item) {
        return item.getPubTime() + " · " + item.getAuthor();
    }

    /**
     * Reads radio/index.txt whole as UTF-8. A missing asset or any IOException yields an empty
     * string, which callers cannot tell apart from an empty file.
     */
    public static String getIndexRadioList(Context con) {
        String Result = "";
        try {
            InputStream in = con.getAssets().open("radio/index.txt");
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            in.close();
            Result = new String(buffer , "UTF-8");
        } catch (IOException e) {
        }
        return Result;
    }
    public static String getRadioTypeList(Context con,String id) {
        String Result = "";
        try {
            // The id forms the file name: id 7 opens radio/list_7.txt.
            InputStream in = con.getAssets().open("radio/list_" + id + ".txt");
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            in.close();
            Result = new String(buffer , "UTF-8");
        } catch (IOException e) {
        }
        return Result;
    }
    public static String getResultRadioList(Context con,String id) {
        String Result = "";
        try {
            // Same whole-file read, from radio/details_ followed by the id and .txt, and failures
            // give an empty string.
            InputStream in = con.getAssets().open("radio/details_" + id +".txt");
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            in.close();
            Result = new String(buffer , "UTF-8");
        } catch (IOException e) {
        }
        return Result;
    }

    //我的录音
    public static final String RADIO_LOCAL_LIST = "Radio_Local_List";
    /**
     * Released recordings are kept under this key, in the same preferences file as the local list.
     */
    public static final String RADIO_RELEASE_LIST = "Radio_Release_List";
    public static final String RADIOLOCAL = "RadioLocal";

    /**
     * Marks the item unreleased and puts it at the front of the local list. With nothing stored
     * yet, it builds a new response holding just this item. If the stored JSON has no list object,
     * the item is dropped but the JSON is still rewritten.
     */
    public static void saveRadio(Context con, DataRadioBroadcaseNew item) {
        item.setRelease(false);
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        String tem = getSaveRadio(con);
        if(TextUtils.isEmpty(tem)){
            RadioListNewResponse response = new RadioListNewResponse();
            RadioListNewResponse.RadioListNewData listData = new RadioListNewResponse.RadioListNewData();
            List<DataRadioBroadcaseNew> list = new ArrayList<DataRadioBroadcaseNew>();
            list.add(item);
            listData.setData(list);
            response.setList(listData);
            tem = new Gson().toJson(response);

        }else {
            RadioListNewResponse response = new Gson().fromJson(tem, RadioListNewResponse.class);
            RadioListNewResponse.RadioListNewData ld = response.getList();
            if (ld != null) {
                List<DataRadioBroadcaseNew> list = ld.getData();
                list.add(0, item);
                ld.setData(list);
                response.setList(ld);
            }
            tem = new Gson().toJson(response);
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RADIO_LOCAL_LIST, tem);
        editor.commit();
    }
    /**
     * Returns an empty string when nothing has been saved, which saveRadio takes as the signal to
     * start a new list.
     */
    public static String getSaveRadio(Context con) {
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        mSharedPreferences.edit();
        return mSharedPreferences.getString(RADIO_LOCAL_LIST,"");
    }
    public static void delLocalRadio(Context con,String id) {
        String tem = getSaveRadio(con);
        RadioListNewResponse response = new Gson().fromJson(tem, RadioListNewResponse.class);
        RadioListNewResponse.RadioListNewData ld = response.getList();
        if (ld != null) {
            List<DataRadioBroadcaseNew> list = ld.getData();
            // Removes only the first item with a matching DocID and stops at once, because
            // continuing a for-each after remove would make the iterator throw
            // ConcurrentModificationException. With no match, the list is written back unchanged.
            for(DataRadioBroadcaseNew curItem:list){
                if(curItem.getDocID().equals(id)){
                    list.remove(curItem);
                    break;
                }
            }
            ld.setData(list);
            response.setList(ld);
            tem = new Gson().toJson(response);
        }
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RADIO_LOCAL_LIST, tem);
        editor.commit();
    }
    /**
     * Moves the item with a matching DocID to the end of the local list with its release flag
     * updated: for [A, B, C], changing B gives [A, C, B]. An unknown id leaves the list as it was.
     */
    public static void setLocalStateRadio(Context con ,String id,boolean isRelease) {
        String tem = getSaveRadio(con);
        RadioListNewResponse response = new Gson().fromJson(tem, RadioListNewResponse.class);
        RadioListNewResponse.RadioListNewData ld = response.getList();
        if (ld != null) {
            List<DataRadioBroadcaseNew> list = ld.getData();
            DataRadioBroadcaseNew temp = null;
            for(DataRadioBroadcaseNew curItem:list){
                if(curItem.getDocID().equals(id)){
                    temp = curItem;
                    list.remove(curItem);
                    break;
                }
            }
            if(temp!=null) {
                temp.setRelease(isRelease);
                list.add(temp);
            }
            ld.setData(list);
            response.setList(ld);
            tem = new Gson().toJson(response);
        }
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RADIO_LOCAL_LIST, tem);
        editor.commit();
    }
    /**
     * Same steps as saveRadio, except the item is marked released and prepended to the release
     * list; the local list is left untouched.
     */
    public static void saveReleaseRadio(Context con, DataRadioBroadcaseNew item) {
        item.setRelease(true);
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        String tem = getReleaseRadio(con);
        if(TextUtils.isEmpty(tem)){
            RadioListNewResponse response = new RadioListNewResponse();
            RadioListNewResponse.RadioListNewData listData = new RadioListNewResponse.RadioListNewData();
            List<DataRadioBroadcaseNew> list = new ArrayList<DataRadioBroadcaseNew>();
            list.add(item);
            listData.setData(list);
            response.setList(listData);
            tem = new Gson().toJson(response);

        }else {
            RadioListNewResponse response = new Gson().fromJson(tem, RadioListNewResponse.class);
            RadioListNewResponse.RadioListNewData ld = response.getList();
            if (ld != null) {
                List<DataRadioBroadcaseNew> list = ld.getData();
                list.add(0, item);
                ld.setData(list);
                response.setList(ld);
            }
            tem = new Gson().toJson(response);
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RADIO_RELEASE_LIST, tem);
        editor.commit();
    }
    /**
     * Returns an empty string while no release list has been saved.
     */
    public static String getReleaseRadio(Context con) {
        SharedPreferences mSharedPreferences = con.getSharedPreferences(RADIOLOCAL, 0);
        mSharedPreferences.edit();
        return mSharedPreferences.getString(RADIO_RELEASE_LIST,"");
    }
}
