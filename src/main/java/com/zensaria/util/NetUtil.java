/*
 * Wraps OkHttpUtils requests for screens: a GET and a form POST that show a loading dialog and
 * toggle an optional empty-state view, and a DELETE with neither; the three getNetData overloads
 * differ only in these ways. Each response body is scanned as plain text for a success flag. When
 * it reads false, a four-character messageCode is cut out and errToast turns it into a toast, and
 * the caller's NetCallBack is not told. Otherwise the raw body goes to onResponse, while transport
 * failures show a network toast and then reach onError.
 */
package com.zensaria.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zensaria.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class NetUtil {

    /**
     * Sends a GET to mUrl. The dialog is shown before the request and both callbacks dismiss it,
     * so it stays up exactly as long as the call is pending.
     */
    public static void getNetData(Context context, TextView mTvEmpty, String mUrl, NetCallBack netCallBack) {
        // Hidden while loading; it is shown again only on a transport error, and stays hidden
        // after any response, including one whose success flag is false.
        if (mTvEmpty != null) {
            mTvEmpty.setVisibility(View.GONE);
        }
        // Captured by the callbacks below, which are the only places it is dismissed.
        final Dialog dialog = ProgDiaUtils.createLoadingDialog(context);
        dialog.show();
        // Setting Accept-Encoding explicitly, here to an empty value, stops OkHttp from adding its
        // own gzip header and transparent decompression.
        OkHttpUtils.get()
                .url(mUrl)
                .addHeader("Accept-Encoding", "")
                .build()
                .execute(new StringCallback() {
                    // Dismisses the dialog and reveals the empty view before the toast, then hands
                    // the call and exception to the caller.
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        if (mTvEmpty != null) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showShortToast(context, R.string.network_connection_failed);
                        netCallBack.onError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before the body is inspected, so the dialog closes even if the
                        // parsing below throws.
                        dialog.dismiss();
                        if (mTvEmpty != null) {
                            mTvEmpty.setVisibility(View.GONE);
                        }
                        // Reads the flag by position: the five characters starting nine past the
                        // start of "success". For success":false, offsets 7 and 8 hold the quote
                        // and colon, so the slice is false. The length check keeps substring in
                        // range; when "success" is missing or the body ends too soon, isSuccess is
                        // empty and the body is treated as a success.
                        int indexSuccess = response.indexOf("success");
                        String isSuccess = indexSuccess >= 0 && response.length() >= indexSuccess + 14
                                ? response.substring(indexSuccess + 9, indexSuccess + 14) : "";
                        // TextUtils.equals compares the slice with "false" exactly, so true, a
                        // value preceded by a space, or any other text falls through to
                        // onResponse.
                        if (TextUtils.equals("false", isSuccess)) {
                            // The code is the four characters starting 13 past the start of
                            // "messageCode", e.g. messageCode":1041 yields 1041. If messageCode is
                            // absent, indexOf gives -1 and the slice is taken from 12 to 16 of the
                            // body; substring throws if the body is shorter than the end index.
                            int index = response.indexOf("messageCode");
                            String code = response.substring(index + 13, index + 17);
                            // Only the toast is shown; netCallBack gets neither onResponse nor
                            // onError, so a caller waiting on it gets no signal.
                            errToast(context, code);
                        } else {
                            // Any body without a false flag is passed through as received.
                            netCallBack.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Despite sharing the getNetData name, this overload sends a DELETE, with no loading dialog,
     * no empty view and no Accept-Encoding header; its response handling matches the GET's.
     */
    public static void getNetData(Context context, String mUrl, NetCallBack netCallBack) {
        OkHttpUtils.delete()
                .url(mUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // With no dialog to dismiss, a failure only toasts and forwards to the
                        // caller.
                        ToastUtil.showShortToast(context, R.string.network_connection_failed);
                        netCallBack.onError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parses exactly as the GET handler does, so a false flag ends in a toast
                        // with no callback.
                        int indexSuccess = response.indexOf("success");
                        String isSuccess = indexSuccess >= 0 && response.length() >= indexSuccess + 14
                                ? response.substring(indexSuccess + 9, indexSuccess + 14) : "";
                        if (TextUtils.equals("false", isSuccess)) {
                            int index = response.indexOf("messageCode");
                            String code = response.substring(index + 13, index + 17);
                            errToast(context, code);
                        } else {
                            netCallBack.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Sends a POST to mUrl with params as form fields, with the same dialog, empty-view and header
     * handling as the GET overload; mTvEmpty may be any View here, not only a TextView.
     */
    public static void getNetData(Context context, View mTvEmpty, String mUrl, Map<String, String> params,
                                  NetCallBack netCallBack) {
        if (mTvEmpty != null) {
            mTvEmpty.setVisibility(View.GONE);
        }
        final Dialog dialog = ProgDiaUtils.createLoadingDialog(context);
        dialog.show();
        OkHttpUtils.post()
                .url(mUrl)
                .params(params)
                .addHeader("Accept-Encoding", "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dialog.dismiss();
                        if (mTvEmpty != null) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showShortToast(context, R.string.network_connection_failed);
                        netCallBack.onError(call, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        if (mTvEmpty != null) {
                            mTvEmpty.setVisibility(View.GONE);
                        }
                        // Same positional check as the GET overload: a false flag routes the
                        // four-character code to errToast instead of the callback.
                        int indexSuccess = response.indexOf("success");
                        String isSuccess = indexSuccess >= 0 && response.length() >= indexSuccess + 14
                                ? response.substring(indexSuccess + 9, indexSuccess + 14) : "";
                        if (TextUtils.equals("false", isSuccess)) {
                            int index = response.indexOf("messageCode");
                            String code = response.substring(index + 13, index + 17);
                            errToast(context, code);
                        } else {
                            netCallBack.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Maps a server code to a short toast. Several codes share one message, e.g. 1025, 1031, 1033,
     * 1034, 1036 and 1441 all show verification_code_error. Any code not listed, including one
     * read where no messageCode exists, shows unknown_error.
     */
    private static void errToast(Context context, String messageCode) {
        switch (messageCode) {
            // A String switch throws NullPointerException on null; the callers here pass a
            // substring result, which is never null.
            case "1011":
                ToastUtil.showShortToast(context, R.string.this_user_already_exists);
                break;
            case "1021":
                ToastUtil.showShortToast(context, R.string.this_user_already_exists);
                break;
            case "1023":
                ToastUtil.showShortToast(context, R.string.verify_that_the_code_has_passed_the_validity_period);
                break;
            case "1025":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1031":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1032":
                ToastUtil.showShortToast(context, R.string.user_name_does_not_exist);
                break;
            case "1033":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1034":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1036":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1041":
                ToastUtil.showShortToast(context, R.string.user_name_password_error);
                break;
            case "1051":
                ToastUtil.showShortToast(context, R.string.motion_record_upload_failed_param_exception);
                break;
            case "1061":
                ToastUtil.showShortToast(context, R.string.motion_record_acquisition_failure);
                break;
            case "1081":
                ToastUtil.showShortToast(context, R.string.add_friend_exception);
                break;
            case "1082":
                ToastUtil.showShortToast(context, R.string.add_friend_exception);
                break;
            case "1083":
                ToastUtil.showShortToast(context, R.string.add_friend_exception);
                break;
            case "1091":
                ToastUtil.showShortToast(context, R.string.failed_to_find_a_friend);
                break;
            case "1111":
                ToastUtil.showShortToast(context, R.string.view_personal_center_failure);
                break;
            case "1121":
                ToastUtil.showShortToast(context, R.string.failed_to_view_comments);
                break;
            case "1131":
                ToastUtil.showShortToast(context, R.string.dynamic_add_fail);
                break;
            case "1132":
                ToastUtil.showShortToast(context, R.string.dynamic_add_fail);
                break;
            case "1141":
                ToastUtil.showShortToast(context, R.string.add_comment_failed);
                break;
            case "1142":
                ToastUtil.showShortToast(context, R.string.add_comment_failed);
                break;
            case "1151":
                ToastUtil.showShortToast(context, R.string.comment_reply_failed);
                break;
            case "1152":
                ToastUtil.showShortToast(context, R.string.comment_reply_failed);
                break;
            case "1161":
                ToastUtil.showShortToast(context, R.string.photo_upload_failed);
                break;
            case "1162":
                ToastUtil.showShortToast(context, R.string.photo_upload_failed);
                break;
            case "1171":
                ToastUtil.showShortToast(context, R.string.abnormal_points);
                break;
            case "1173":
                ToastUtil.showShortToast(context, R.string.cancel_point_like_exception);
                break;
            case "1175":
                ToastUtil.showShortToast(context, R.string.cancel_point_like_exception);
                break;
            case "1181":
                ToastUtil.showShortToast(context, R.string.failed_to_visit_zensaria_personal_home_page);
                break;
            case "1211":
                ToastUtil.showShortToast(context, R.string.failed_to_recommend);
                break;
            case "1221":
                ToastUtil.showShortToast(context, R.string.recommended_zensaria_failed);
                break;
            case "1231":
                ToastUtil.showShortToast(context, R.string.edit_user_failed);
                break;
            case "1232":
                ToastUtil.showShortToast(context, R.string.edit_user_failed);
                break;
            case "1233":
                ToastUtil.showShortToast(context, R.string.edit_user_failed);
                break;
            case "1234":
                ToastUtil.showShortToast(context, R.string.nickname_has_exite);
                break;
            case "1311":
                ToastUtil.showShortToast(context, R.string.failure_to_obtain_personal_statistics);
                break;
            case "1321":
                ToastUtil.showShortToast(context, R.string.upload_personal_statistics_failed);
                break;
            case "1322":
                ToastUtil.showShortToast(context, R.string.upload_personal_statistics_failed);
                break;
            case "1341":
                ToastUtil.showShortToast(context, R.string.dynamic_sharing_failure);
                break;
            case "1351":
                ToastUtil.showShortToast(context, R.string.running_ranking_statistics_failed);
                break;
            case "1411":
                ToastUtil.showShortToast(context, R.string.personal_image_acquisition_failed);
                break;
            case "1421":
                ToastUtil.showShortToast(context, R.string.picture_token_get_failed);
                break;
            case "1431":
                ToastUtil.showShortToast(context, R.string.nickname_already_exists);
                break;
            case "1441":
                ToastUtil.showShortToast(context, R.string.verification_code_error);
                break;
            case "1451":
                ToastUtil.showShortToast(context, R.string.delete_friends_failed);
                break;
            case "1461":
                ToastUtil.showShortToast(context, R.string.failed_to_get_the_running_information);
                break;
            case "1471":
                ToastUtil.showShortToast(context, R.string.address_book_contact_matching_exception);
                break;
            case "1481":
                ToastUtil.showShortToast(context, R.string.statistical_personal_most_avoid_record_failure);
                break;
            case "1491":
                ToastUtil.showShortToast(context, R.string.user_feedback_failure);
                break;
            case "1501":
                ToastUtil.showShortToast(context, R.string.dynamic_all_point_praise_failed);
                break;
            case "1511":
                ToastUtil.showShortToast(context, R.string.career_statistics_failure);
                break;
            case "1521":
                ToastUtil.showShortToast(context, R.string.delete_zensaria_failed);
                break;
            case "1531":
                ToastUtil.showShortToast(context, R.string.failed_to_notify_all_comments);
                break;
            case "1541":
                ToastUtil.showShortToast(context, R.string.personal_point_of_praise_notice_failed);
                break;
            case "1631":
                ToastUtil.showShortToast(context, R.string.old_password_fail);
                break;
            case "1661":
                ToastUtil.showShortToast(context, R.string.last_image_can_not_del);
                break;
            case "1662":
                ToastUtil.showShortToast(context, R.string.image_del_err);
                break;
            case "1711":
                ToastUtil.showShortToast(context, R.string.failed_to_obtain_user_groups);
                break;
            case "1721":
                ToastUtil.showShortToast(context, R.string.failed_to_create_a_group);
                break;
            case "1731":
                ToastUtil.showShortToast(context, R.string.failed_to_obtain_group_information);
                break;
            case "1741":
                ToastUtil.showShortToast(context, R.string.edit_group_failed);
                break;
            case "1751":
                ToastUtil.showShortToast(context, R.string.delete_group_failed);
                break;
            case "1761":
                ToastUtil.showShortToast(context, R.string.failed_to_obtain_group_members);
                break;
            case "1771":
                ToastUtil.showShortToast(context, R.string.additive_group_failure);
                break;
            case "1781":
                ToastUtil.showShortToast(context, R.string.additive_group_failure);
                break;
            case "1791":
                ToastUtil.showShortToast(context, R.string.kick_failed);
                break;
            case "1811":
                ToastUtil.showShortToast(context, R.string.kick_failed);
                break;
            case "1821":
                ToastUtil.showShortToast(context, R.string.the_main_failure_of_transfer);
                break;
            case "1831":
                ToastUtil.showShortToast(context, R.string.failed_to_get_a_buddy_list);
                break;
            case "1841":
                ToastUtil.showShortToast(context, R.string.search_group_members_failed);
                break;
            default:
                ToastUtil.showShortToast(context, R.string.unknown_error);
        }
    }

    /**
     * Implemented by callers: onResponse gets the raw body string only when the success flag was
     * not read as false, and onError gets OkHttp's Call and the exception after the network toast.
     */
    public interface NetCallBack {
        void onResponse(String response);

        void onError(Call call, Exception e);
    }
}
