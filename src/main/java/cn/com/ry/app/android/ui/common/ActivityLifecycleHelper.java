/*
 * Checks the server for a newer app build, and when the user accepts, downloads the APK with a
 * progress dialog and hands it to the installer. The check and download flows share state through
 * updateInfo, which is non-null while an update offer is open and is cleared when the user
 * declines or a non-forced update finishes. checkOnStart runs a silent check,
 * checkUpdateInteractive runs a check with a loading HUD and error messages, and cancelAll drops
 * both network subscriptions. When forceUpdate is set and the server marks the update as forced,
 * the only way out is to exit the Activity, and the update dialog comes back after a download or a
 * failure.
 */
package cn.com.ry.app.android.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import cn.com.ry.app.android.R;
import cn.com.ry.app.android.api.ApiClient;
import cn.com.ry.app.android.api.response.CheckUpdateResponse;
import cn.com.ry.app.android.error.ErrorHandler;
import cn.com.ry.app.common.ui.widget.progresshud.ProgressHud;
import cn.com.ry.app.common.util.ChannelUtils;
import cn.com.ry.app.common.util.DialogUtils;
import cn.com.ry.app.common.util.RxUtils;
import cn.com.ry.app.common.util.StreamUtils;
import cn.com.ry.app.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/*
 * Activity 生命周期下的帮助类，负责检查更新以及下载安装包。
 */
public class ActivityLifecycleHelper implements ProgressHud.ProgressHudListener {

	private final Activity activity;

	/**
	 * Kept so that a repeated check or download can unsubscribe the earlier one before starting,
	 * and so that cancelAll can stop both.
	 */
	private Subscription checkSubscription, downloadSubscription;
	private AlertDialog updateDialog, downloadDialog;
	private ProgressBar progressBar;
	/**
	 * The last successful check result. While it is set, checkForUpdate returns early, and the
	 * dialogs and download read the description, URL and forced flag from it.
	 */
	private CheckUpdateResponse updateInfo;
	private ProgressHud progressHud;

	/**
	 * Target of the current download; it is written on the IO thread and read by installApk in
	 * onCompleted.
	 */
	private File apkFile;
	/**
	 * Turns on both the automatic check in checkOnStart and the blocking behaviour. A forced
	 * update from the server only blocks the user when this is also true.
	 */
	private boolean forceUpdate;

	private ActivityLifecycleHelper(Activity activity, boolean forceUpdate) {
		this.activity = activity;
		this.forceUpdate = forceUpdate;
	}

	/**
	 * 创建自动检查更新
	 *
	 * @param activity 将应用于的 Activity
	 * @return 创建的实例
	 */
	public static ActivityLifecycleHelper create(Activity activity) {
		return new ActivityLifecycleHelper(activity, true);
	}

	/**
	 * 创建实例
	 *
	 * @param activity    将应用于的 Activity
	 * @param forceUpdate 是否自动检查更新，以及存在强制更新时是否强制更新
	 * @return 创建的实例
	 */
	public static ActivityLifecycleHelper create(Activity activity, boolean forceUpdate) {
		return new ActivityLifecycleHelper(activity, forceUpdate);
	}

	/**
	 * 首次创建且需要时自动检查更新
	 */
	public void checkOnStart(Bundle savedInstanceState) {
		// A null bundle means the Activity is being created for the first time, so recreation
		// after a rotation does not start a second automatic check.
		if (savedInstanceState == null && forceUpdate)
			checkForUpdate();
	}

	/**
	 * 取消检查并隐藏 Loading
	 */
	public void dismiss() { onCancel(); }

	/**
	 * 取消检查与下载，并隐藏 Loading
	 */
	public void cancelAll() {
		RxUtils.unsubscribe(checkSubscription);
		RxUtils.unsubscribe(downloadSubscription);
		hideProgressHud();
	}

	/**
	 * 自动检查更新
	 */
	private void checkForUpdate() {
		// 已经检查过
		if (updateInfo != null)
			return;
		RxUtils.unsubscribe(checkSubscription);
		checkSubscription = ApiClient.getStudentApi()
				.checkUpdate(ChannelUtils.getChannel(activity), "")
				.compose(RxUtils.ioToMainThread())
				.subscribe(new Subscriber<CheckUpdateResponse>() {
					@Override
					public void onCompleted() {
					}

					// Failures of the automatic check are dropped with no HUD or message, unlike
					// checkUpdateInteractive.
					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(CheckUpdateResponse data) {
						// An unsuccessful response clears updateInfo, so a later automatic check
						// is not skipped.
						if (data.isSuccess())
							updateInfo = data;
						else
							updateInfo = null;

						if (data.isSuccess() && data.hasUpdate()) {
							showUpdateDialog();
						}
					}
				});
	}

	/**
	 * 显示更新提示框
	 */
	private void showUpdateDialog() {
		// Any earlier dialog is dismissed first, so repeated calls after a cancel or a failed
		// download never stack two update dialogs.
		DialogUtils.dismissDialog(updateDialog);
		if (updateInfo == null)
			return;
		// The dialog cannot be cancelled with the back key, so the user has to press one of its
		// two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.version_update)
				.setMessage(updateInfo.description)
				.setCancelable(false)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				});
		// For a forced update the negative button finishes the Activity instead of only closing
		// the dialog.
		if (updateInfo.isForceUpdate() && forceUpdate) {
			builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateInfo = null;
					activity.finish();
				}
			});
		} else {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateInfo = null;
				}
			});
		}
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * 下载 APK
	 */
	private void downloadApk() {
		// Any earlier download is cancelled so that only one stream writes to apkFile at a time.
		RxUtils.unsubscribe(downloadSubscription);
		if (updateInfo == null)
			return;

		// The app's external cache is tried first, then the public Downloads folder. If neither is
		// available, the update dialog is shown again with a toast.
		File apkDir = activity.getExternalCacheDir();
		if (apkDir == null)
			apkDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (apkDir == null) {
			DialogUtils.dismissDialog(downloadDialog);
			showUpdateDialog();
			ToastUtils.show(activity, R.string.download_failed_no_sdcard);
			return;
		}
		// The mkdirs result is ignored. If the folder still cannot be used, FileOutputStream
		// throws an IOException, which reaches onError.
		if (!apkDir.exists())
			//noinspection ResultOfMethodCallIgnored
			apkDir.mkdirs();
		// The same file name is used every time, so each download overwrites the previous APK.
		apkFile = new File(apkDir, "sample-android.apk");

		// The progress dialog is shown in doOnSubscribe before the request starts. sample(1s)
		// limits progress updates on the main thread to at most one per second.
		downloadSubscription = ApiClient.getStudentApi()
				.download(updateInfo.downloadUrl)
				.flatMap(new Func1<ResponseBody, Observable<Integer>>() {
					@Override
					public Observable<Integer> call(final ResponseBody responseBody) {
						// Copies the response body to apkFile on the subscribing thread and emits
						// progress as whole percentages.
						return Observable.create(new Observable.OnSubscribe<Integer>() {
							@Override
							public void call(final Subscriber<? super Integer> subscriber) {
								InputStream inputStream = null;
								OutputStream outputStream = null;
								try {
									final byte[] buffer = new byte[16384];
									int percent = 0;
									long total = responseBody.contentLength();
									long current = 0;
									inputStream = responseBody.byteStream();
									outputStream = new FileOutputStream(apkFile);

									// isUnsubscribed is checked before every read, so the cancel
									// button stops the copy between chunks.
									while (!subscriber.isUnsubscribed()) {
										int byteCount = inputStream.read(buffer);
										if (byteCount == -1) {
											subscriber.onCompleted();
											break;
										}
										outputStream.write(buffer, 0, byteCount);
										current += byteCount;

										// The percentage is based on contentLength. For example,
										// 1,000,000 of 4,000,000 bytes gives 25, and only values
										// higher than the last one are emitted.
										int newPercent = (int) (current * 100 / total);
										if (newPercent > percent) {
											subscriber.onNext(newPercent);
										}
										percent = newPercent;
									}
									// Reached after end of stream or after unsubscription. Both
									// streams are closed in finally on every path, including
									// errors.
									outputStream.flush();
								} catch (IOException e) {
									subscriber.onError(e);
								} finally {
									StreamUtils.closeQuietly(inputStream);
									StreamUtils.closeQuietly(outputStream);
								}
							}
						});
					}
				})
				.sample(1, TimeUnit.SECONDS)
				.compose(RxUtils.ioToMainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						showDownloadProgress();
					}
				})
				.subscribe(new Subscriber<Integer>() {
					@Override
					public void onCompleted() {
						// Returns without installing if updateInfo has been cleared in the
						// meantime.
						if (updateInfo == null)
							return;
						DialogUtils.dismissDialog(downloadDialog);
						// For a forced update the update dialog is shown again, so the user cannot
						// get past it without installing.
						if (updateInfo.isForceUpdate() && forceUpdate)
							showUpdateDialog();
						else
							updateInfo = null;
						ChannelUtils.installApk(activity, "cn.com.ry.app.student.FileProvider", apkFile);
					}

					@Override
					public void onError(Throwable e) {
						// On failure the user is returned to the update dialog so they can retry.
						DialogUtils.dismissDialog(downloadDialog);
						showUpdateDialog();
						ToastUtils.show(activity, R.string.download_failed);
					}

					@Override
					public void onNext(Integer progress) {
						// Guards against progress arriving before showDownloadProgress has
						// inflated the bar.
						if (progressBar != null)
							progressBar.setProgress(progress);
					}
				});
	}

	/**
	 * 显示下载进度对话框
	 */
	private void showDownloadProgress() {
		// A fresh progress view is inflated each time, and progressBar is replaced, so onNext
		// always updates the dialog that is showing.
		DialogUtils.dismissDialog(downloadDialog);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_dialog);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.download_update)
				.setView(view)
				.setCancelable(false);
		// When the update is forced, cancel stops the download and brings back the update dialog.
		// Otherwise it also clears updateInfo, which ends the update flow.
		if (updateInfo.isForceUpdate() && forceUpdate) {
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					RxUtils.unsubscribe(downloadSubscription);
					showUpdateDialog();
				}
			});
		} else {
			builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateInfo = null;
					RxUtils.unsubscribe(downloadSubscription);
				}
			});
		}
		downloadDialog = builder.create();
		downloadDialog.show();
	}

	/**
	 * HUD 取消回调
	 */
	@Override
	public void onCancel() {
		// Only the check is cancelled here, and a running download keeps going. This is how it
		// differs from cancelAll.
		RxUtils.unsubscribe(checkSubscription);
		hideProgressHud();
	}

	/**
	 * 显示 Loading HUD
	 */
	protected void showProgressHud() {
		// Any previous HUD is dismissed first so only one is ever on screen.
		ProgressHud.dismiss(progressHud);
		progressHud = ProgressHud.show(activity, this);
	}

	/**
	 * 隐藏 Loading HUD
	 */
	protected void hideProgressHud() {
		ProgressHud.dismiss(progressHud);
		progressHud = null;
	}

	/**
	 * 检查更新，显示 Loading。
	 */
	public void checkUpdateInteractive() {
		// Unlike checkForUpdate, this runs even when updateInfo is already set, and it shows the
		// HUD while waiting.
		RxUtils.unsubscribe(checkSubscription);
		checkSubscription = ApiClient.getStudentApi()
				.checkUpdate(ChannelUtils.getChannel(activity), "")
				.compose(RxUtils.ioToMainThread())
				.doOnSubscribe(new rx.functions.Action0() {
					@Override
					public void call() {
						showProgressHud();
					}
				})
				.subscribe(new Subscriber<CheckUpdateResponse>() {
					@Override
					public void onCompleted() {
						hideProgressHud();
					}

					@Override
					public void onError(Throwable e) {
						hideProgressHud();
						ErrorHandler.showError(activity, e);
					}

					@Override
					public void onNext(CheckUpdateResponse data) {
						if (data.isSuccess())
							updateInfo = data;
						else
							updateInfo = null;

						if (data.isSuccess()) {
							if (data.hasUpdate()) {
								showUpdateDialog();
							}
						} else {
							// A response the server marks unsuccessful is reported to the user,
							// not ignored.
							ErrorHandler.handleResponseError(activity, data);
						}
					}
				});
	}
}
