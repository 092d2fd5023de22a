/*
 * Fetches weather data into the static Constants.weather rather than into the result map. When
 * online and nothing is held yet, it loads the city saved in the "weather_city" preferences,
 * defaulting to "北京"; a cityBean param with a non-empty city and isFlush set forces a fresh fetch
 * for that city. The result map carries only an error marker, and callBack hands it to the
 * context, used as an ActivityHandle.
 */
package com.lordanix.xhxw.logic.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.lordanix.weather.YahooCnWeatherService;
import com.lordanix.xhxw.Constants;
import com.lordanix.xhxw.entity.CityBean;
import com.lordanix.xhxw.logic.ActivityHandle;
import com.lordanix.xhxw.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取天气的线程
 */
public class WeatherTask extends Task {

	ActivityHandle activityHandle;

	/**
	 * Holds only "error" entries; the weather itself is kept in Constants.weather.
	 */
	Map<String, Object> resultMap = new HashMap<String, Object>();

	public WeatherTask(Integer taskId, Handler handler, Map<String, Object> param) {
		super(taskId, handler, param);
	}

	@Override
	public void callBack(Message msg) {
		Task task = (Task) msg.obj;

		String activityName = (String) ((Task) task).getParam().get("activityName");
		if( activityName!=null&&"".equals(activityName)){
			
		}
		if (activityHandle != null) {
			activityHandle.refresh(msg.what, task.getResult());
		}

	}

	@Override
	public Message doTask() {
		Message message = handler.obtainMessage();
		Map<String, Object> param = (Map<String, Object>) this.getParam();
		CityBean cityBean = (CityBean ) param.get("cityBean");
		Context context = (Context) param.get("context");
		activityHandle = (ActivityHandle) this.getParam().get("context");

		boolean network = NetUtil.checkNet(context);
		if (!network) {
			resultMap.put("error", "notline");
		} else {
			try {
				// Fetched once and reused by later runs until a cityBean forces a refresh.
				if (Constants.weather == null) {

					SharedPreferences preferences = context.getSharedPreferences("weather_city", 0);

					String city = preferences.getString("city", "北京");
					// newInstance calls the service's no-argument constructor; any failure here or
					// in the fetch lands in the catch as "net".
					YahooCnWeatherService myYahooService = YahooCnWeatherService.class.newInstance();
					Constants.weather = myYahooService.getWeathersFromSource(city);
				}
				
				// On a first run with a refresh request, both blocks fetch: first the saved city,
				// then this one, whose data is what stays.
				if(cityBean!=null&&!"".equals(cityBean.getCity())&& cityBean.isFlush()){
					// Cleared first, so if the new fetch throws, Constants.weather stays null and
					// the next run refetches the saved city.
					Constants.weather = null;
					YahooCnWeatherService myYahooService = YahooCnWeatherService.class.newInstance();
					Constants.weather = myYahooService.getWeathersFromSource(cityBean.getCity());
				}
			} catch (Exception ex) {
				resultMap.put("error", "net");
			} finally {
				// Runs on success and failure alike, so the shared Constants.cityBean is cleared
				// after every online run.
				Constants.cityBean = null;
			}
		}
		
		this.setResult(resultMap);
		message.obj = this;
		return message;
	}

}
