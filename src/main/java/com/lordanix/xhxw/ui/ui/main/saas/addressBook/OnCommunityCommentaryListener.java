/*
 * Callback interface that shows or hides a commentary input, passing a flag and ids for the
 * circle, parent, replied comment and users, and that hands a submitted CommentSubData to the
 * implementer.
 */
package com.lordanix.xhxw.ui.ui.main.saas.addressBook;

import com.lordanix.xhxw.ui.model.saas.CommentSubData;

public interface OnCommunityCommentaryListener {
    void onShowCommunityCommentary(boolean flag,String CompanyCircleId, String parentID, String replyCommentId,String FriendUid,String replyUid);
    void onHideCommunityCommentary();
    void onCommentarySutmit(CommentSubData subData);
}
