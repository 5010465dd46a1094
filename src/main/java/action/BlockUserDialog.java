/*
 * Asks the user to confirm blocking a username, then blocks that user with two requests in a row,
 * both queued through RequestHelper. The first request turns the username into a user ID. Only
 * when it succeeds is the block request queued with that ID. Each outcome ends in a toast, and
 * Cancel closes the dialog without sending anything.
 */
package action;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import app.api.BlockUserRequest;
import app.api.UserIdRequest;
import app.common.AppLog;
import app.request.RequestHelper;
import app.ui.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Shows a confirmation dialog and blocks the given user.
 *
 */
public final class BlockUserDialog {

	/**
	 * The context is captured by every callback and used for the toasts, so it has to stay usable
	 * until both requests have finished.
	 */
	public static void show(final Context context, final String username) {
		new AlertDialog.Builder(context).
				setTitle("Block user " + username + "?")
				.setPositiveButton("Block", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Look up the user ID first, then block by ID.
						RequestHelper.addListener(context, new UserIdRequest(context, username,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										handleUserId(response);
									}

									// The lookup's response string is used as the user ID exactly
									// as received, with no parsing or checks.
									public void handleUserId(String userId) {
										AppLog.logInfo("Got user ID: " + userId);

										// create the request to block the user
										RequestHelper.addListener(context, new BlockUserRequest(context, userId,
												new Response.Listener<Void>() {
													@Override
													public void onResponse(Void response) {
														handleBlocked(response);
													}

													// The Void response carries no data, so reaching
													// this callback is the only sign that the block
													// succeeded.
													public void handleBlocked(Void response) {
														ToastUtils.showToast(context, "User blocked!");
													}
												},
												new Response.ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError error) {
														// networkResponse is null when Volley got no HTTP
														// reply, such as on a timeout or no connection, so
														// those errors fall through to the generic message.
														if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 403) {
															// A 403 means the account lacks the required permission
															ToastUtils.showToast(context, "This call requires the \"account\" permission, please remove your acocunt and add it again to enable this feature!");
														} else {
															ToastUtils.showToast(context, "Error blocking user");
														}
													}
												}));
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// A failed lookup shows the same toast as a failed block,
										// so the user cannot tell which step went wrong.
										AppLog.logInfo("Error getting user ID");
										ToastUtils.showToast(context, "Error blocking user");
									}
								}));
					}
				})
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

}
