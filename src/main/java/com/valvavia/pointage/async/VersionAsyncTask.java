/*
 * Downloads an APK from a URL in the background into the download folder of external storage, with
 * a horizontal progress dialog, then opens it with the package installer. onPreExecute builds and
 * shows the dialog, doInBackground streams the response into the file while publishing a
 * percentage, and onPostExecute closes the dialog, tells the weakly held callback and starts the
 * install intent on success. Failures come back as the returned exception instead of being thrown,
 * except for a null URL.
 */
package com.valvavia.pointage.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.valvavia.pointage.R;
import com.valvavia.pointage.connector.exception.SyncHttpException;
import com.valvavia.pointage.util.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * The result is an Exception: null means the file was fully written.
 */
public class VersionAsyncTask extends AsyncTask<Void, Integer, Exception> {
	private ProgressDialog mProgressDialog;
	private File outFile;

	private WeakReference<OnVersionCompleted> wOnVersionCompleted;
	private Activity activity;
	private String url;
	/**
	 * Not used by the task itself; handed back unchanged to the callback.
	 */
	private boolean next;


	/**
	 * Télécharge l'APK en tache de fond
	 *
	 * @param activity ecran qui lance
	 * @param url chemin d'acces a l'APK
	 */
	public VersionAsyncTask(Activity activity, OnVersionCompleted onVersionCompleted,
	                        String url, boolean next) {
		this.activity = activity;
		this.wOnVersionCompleted = new WeakReference<>(onVersionCompleted);
		this.url = url;
		this.next = next;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// showDialog must run first, as it creates the dialog shown on the next line.
		showDialog();
		mProgressDialog.show();
		DialogUtil.customDialog(activity, mProgressDialog);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is a percentage, matching the dialog's max of 100.
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected Exception doInBackground(Void... params) {
		// Thrown rather than returned, so it never reaches onPostExecute as a result.
		if (url == null)
			throw new NullPointerException("SynchronizerTask: No url");

		FileOutputStream fos = null;
		InputStream is = null;
		OkHttpClient client = new OkHttpClient();
		OkUrlFactory okUrlFactory = new OkUrlFactory(client);
		Exception responseException = null;

		try {
			HttpURLConnection urlConnection = okUrlFactory.open(new URL(url));
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			int response = urlConnection.getResponseCode();
			// Only 200 goes on to download; 403 and 500 get their own messages and any other
			// status a null message with its code, returned before any file is touched.
			switch (response) {
				case 200:
					// all is OK
					responseException = null;
					break;

				case 403:
					responseException = new SyncHttpException("erreur d'authentification", 403);
					return responseException;

				case 500:
					responseException = new SyncHttpException("erreur interne du serveur", 500);
					return responseException;

				default:
					responseException = new SyncHttpException(null, response);
					return responseException;
			}

			int lenghtOfFile = urlConnection.getContentLength();

			is = urlConnection.getInputStream();

			String PATH = Environment.getExternalStorageDirectory() + "/download/";
			File file = new File(PATH);
			file.mkdirs();
			// Fixed file name, so each download replaces the last one.
			outFile = new File(file, "nomadis.apk");

			if (file.exists()) {
				outFile.delete();
			}
			outFile.createNewFile();

			//pour remplir le fichier téléchargé
			fos = new FileOutputStream(outFile);

			//tampon de réception : les données arrivent par paliers d'au plus 1024 octets
			//et sont écrites dans le fichier cible
			byte data[] = new byte[1024];

			long total = 0;
			int count;
			int progress = 0;
			int progress_temp = 0;

			while ((count = is.read(data)) != -1) {
				// With a length of 2048, a total of 512 bytes gives 25 and 1024 bytes gives 50.
				total += count;
				// -1 when the server sends no length
				progress_temp = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;

				publishProgress(progress_temp);
				if (progress_temp % 10 == 0 && progress != progress_temp) {
					progress = progress_temp;
				}

				fos.write(data, 0, count);
			}

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			responseException = e1;
		} catch (ProtocolException e1) {
			e1.printStackTrace();
			responseException = e1;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			responseException = e1;
		} catch (IOException e) {
			responseException = e;
		} finally {
			// A failure while closing returns that exception, replacing whatever result was
			// pending, success included.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				return e;
			}
		}
		return responseException;
	}

	@Override
	protected void onPostExecute(Exception responseException) {

		// The dialog is closed on every outcome, before the result is handled.
		if(mProgressDialog.isShowing())
			mProgressDialog.cancel();

		if(responseException == null){
			if(outFile != null) {
				// The callback hears of success before the installer starts, with a null
				// exception.
				OnVersionCompleted onVersionCompleted = wOnVersionCompleted.get();
				if(onVersionCompleted != null) {
					onVersionCompleted.onFinishVersion(responseException, next);
				}
				try {
					// First tries an intent typed as a package archive; if starting it throws,
					// retries with the file URI alone, and a second failure only shows a toast.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(outFile), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setData(Uri.fromFile(outFile));
					try {
						activity.startActivity(intent);
					} catch (Exception e2) {
						Toast.makeText(activity, R.string.simpleInternalError, Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			responseException.printStackTrace();
			// HTTP status errors show a communication message, any other exception a generic
			// internal error; the callback is told in both cases.
			if (responseException instanceof SyncHttpException) {
				Toast.makeText(activity, R.string.communicationError, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity,R.string.simpleInternalError, Toast.LENGTH_LONG).show();
			}
			OnVersionCompleted onVersionCompleted = wOnVersionCompleted.get();
			if(onVersionCompleted != null) {
				onVersionCompleted.onFinishVersion(responseException, next);
			}
		}

	}

	/**
	 * Builds the dialog only on the first call, so repeated calls reuse the same one.
	 */
	public void showDialog(){
		if( mProgressDialog == null ){
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressNumberFormat(null);
			mProgressDialog.setTitle(R.string.download);
			mProgressDialog.setMessage(activity.getString(R.string.recuperationApk));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setProgress(0);
			mProgressDialog.setMax(100);
		}
	}

	public interface OnVersionCompleted{
		void onFinishVersion(Exception e, boolean next);
	}
}
