/*
 * Runs a WebDAV client on Apache HttpClient for a remote disk, alongside an Android service whose
 * instance carries the foreground notifications. All state is static: newWebdav builds the shared
 * client, target host and context, and each request task rebuilds them when mHttpClient is null.
 * Uploads queue in rowFilePut and run as a chain of tasks on the head entry: a folder check,
 * folder creation when needed, the PUT with a verifying listing, then the check again for the next
 * entry. Downloads queue in rowDownload and rowDownloadPlay, and is_downloadAsynk keeps one
 * downloadAsynk streaming at a time into the local mirror folder. Delete, rename, create-folder
 * and quota tasks each send one request and then update the YandexDisk screen.
 */
package com.cysavik.player;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.webdav.HttpMkCol;
import com.cysavik.player.webdav.HttpMove;
import com.cysavik.player.webdav.HttpPropFind;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;

/**
 * The service object itself only records that it is running and which instance is current.
 * Everything else is static so the AsyncTasks, dialogs and UI code can reach it without binding.
 * That state is shared by every caller in the process and is mostly touched from the UI thread.
 */
public class ServiceYndexDisk extends Service {
    /**
     * Count of uploads confirmed by the listing after their PUT. The upload notification shows it
     * as done-so-far: with 2 confirmed and 3 entries still queued, the title reads "(3/5)".
     * onCreate resets it to zero.
     */
    private static int I_PUT_COMPLETE = 0;
    /**
     * Set by the first onStartCommand and cleared in onDestroy. While it is set, notifications go
     * through startForeground on it; while it is null they are posted through the
     * NotificationManager instead.
     */
    public static Service iService = null;
    /**
     * Name of the file whose PUT is running, shown as the upload notification text.
     * setNotificationPutComplete posts nothing while it is empty.
     */
    public static String NOW_PUT_FILE = "";
    /**
     * True between onCreate or onStart and onDestroy. downloadFolderAsynk starts the service only
     * while this is false.
     */
    public static boolean isServiceYDisk = false;
    /**
     * Mirror root cache. Once getLocalPathOfYDisk has set it, a later change of
     * Load.prefYDiskLocalPath is not picked up.
     */
    private static File localPathOfYDisk = null;
    /**
     * Pre-26 notification builder, shared by upload and download notifications. Whichever
     * set-method ran last owns it, and onProgressUpdate updates its progress.
     */
    private static NotificationCompat.Builder mBuilder = null;
    /**
     * Last built notification for API 26 and later, kept so onProgressUpdate can rebuild and
     * repost it.
     */
    private static Notification mBuilder26 = null;
    /**
     * Shared HttpClient used by every request. Setting it to null makes the next task build a
     * fresh one through newWebdav with the current preferences.
     */
    public static DefaultHttpClient mHttpClient = null;
    /**
     * Context passed to every execute call. setCredentials stores the "preemptive-auth" scheme in
     * it.
     */
    public static BasicHttpContext mHttpContext = null;
    /**
     * Host, port and scheme taken from mUri. Each request is executed against it, with a
     * server-relative path as the request URI.
     */
    public static HttpHost mTargetHost = null;
    public static Uri mUri = null;
    /**
     * API 26+ builder, kept so the current upload or download notification can be rebuilt with new
     * progress.
     */
    private static Notification.Builder mNBuilder26 = null;
    private static SchemeRegistry mSchemeRegistry = null;
    private static final String TAG = "PlayerDreams::ServiceYndexDisk";
    /**
     * Cached NotificationManager, fetched lazily from whatever context the first caller passes.
     */
    private static NotificationManager nm = null;
    private static final boolean isTAG = false;
    /**
     * Set by cancelPutFile. putFileAsynk.onPostExecute clears the rest of the queue when it sees
     * this flag and then resets it. putFile and putFolder also reset it.
     */
    static boolean isCancalAllPut = false;
    /**
     * Set by cancelDownload and read at each 500 KB checkpoint of a running download.
     * downloadAsynk.onPostExecute clears the queues and resets it, and setDownload and
     * setDownloadFolder reset it too.
     */
    static boolean isCancalAllDownload = false;
    /**
     * Upload queue of {local path, remote folder with leading and trailing slash, file name, MIME
     * type}. The chain always works on index 0, so entries upload in the order they were added.
     */
    static ArrayList<String[]> rowFilePut = new ArrayList<>();
    /**
     * Entries whose upload could not be confirmed in the folder listing. putFileAsynk moves the
     * same array object here.
     */
    static ArrayList<String[]> rowFilePutError = new ArrayList<>();
    /**
     * True while an upload chain is running. putFile and putFolder start a new chain only when it
     * is false, so entries added meanwhile are picked up by the running chain.
     */
    static boolean is_putFileAsynk = false;
    /**
     * Path of the download in progress, as queued. onPostExecute compares it with the screen rows
     * and uses it for the error list.
     */
    public static String nowDownloadFilePath = "";
    public static String nowDownloadFileName = "";
    /**
     * Bytes written so far. onProgressUpdate sets it on the UI thread, so it trails the background
     * loop by at least one chunk.
     */
    public static long nowDownloadByte = 0;
    /**
     * Content-Length of the running download, or 0 when the header is missing or unparsable. In
     * that case the percent stays 0.
     */
    public static long nowDownloadLength = 0;
    /**
     * True from downloadAsynk.onPreExecute until its onPostExecute, so setDownload starts no
     * second download task.
     */
    private static boolean is_downloadAsynk = false;
    /**
     * FIFO download queue. The head is taken in onPreExecute but removed only in onPostExecute,
     * after success or failure.
     */
    public static ArrayList<String> rowDownload = new ArrayList<>();
    /**
     * Play requests. Only the last one is taken, and taking it clears the whole list, so older
     * unplayed requests are dropped.
     */
    public static ArrayList<String> rowDownloadPlay = new ArrayList<>();
    /**
     * Paths that failed to download, with "%20" turned back into spaces.
     */
    public static ArrayList<String> rowDownloadError = new ArrayList<>();
    /**
     * Successful downloads since the class loaded. It only ever increases and feeds both the
     * "(n/m)" counter and the completion text.
     */
    private static int countDownload = 0;
    /**
     * Set when a play request is queued. A running play download checks it at each checkpoint and
     * yields to the newer request if one is waiting.
     */
    public static boolean isStopPlayDownload = false;
    /**
     * Notification ids: uploads and downloads each post under their own id.
     */
    private static int NOTIFICATION_INT_YDISK = 110;
    private static int NOTIFICATION_INT_YDISK_DOWNLOAD = 111;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // A new service instance starts its upload count at zero, so the first notification reads
        // "(1/n)".
        try {
            isServiceYDisk = true;
            I_PUT_COMPLETE = 0;
            NOW_PUT_FILE = "";
        } catch (Throwable th) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The deprecated start path marks the service as running too.
        isServiceYDisk = true;
    }

    @Override
    public void onDestroy() {
        try {
            isServiceYDisk = false;
            // Cleared only when it still points at this instance, so a newer instance that
            // registered itself is kept.
            if (iService == this) {
                iService = null;
            }
            // Removes whatever foreground notification this instance was showing.
            stopForeground(true);
        } catch (Throwable ita) {
            ita.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first running instance is kept. Later start commands do not replace it.
        if (iService == null) {
            iService = this;
        }
        // 2 is Service.START_NOT_STICKY: if the system kills the service, it is not recreated
        // until started again.
        return 2;
    }

    /**
     * Must run before any request. It stores the base URI, builds the client for it and registers
     * the credentials from the preferences. Exceptions are only printed, so a failure can leave
     * the static fields partly set.
     */
    public static void newWebdav(Uri baseUri) {
        try {
            mUri = baseUri;
            mSchemeRegistry = new SchemeRegistry();
            setupHttpClient();
            setCredentials(Load.prefYDiskName, Load.prefYDiskPass);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Reads mUri, so newWebdav sets mUri before calling it. It builds a client with a thread-safe
     * connection manager of up to 30 connections, which lets the upload, download and other tasks
     * share it from several pool threads.
     */
    private static void setupHttpClient() {
        try {
            mSchemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            mSchemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // This sets a process-wide system property, not a client parameter.
            System.setProperty("http.keepAlive", "false");
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Socket buffer of 98304 bytes, that is 96 KB.
            HttpConnectionParams.setSocketBufferSize(params, 98304);
            // 180000 ms is three minutes, for both connecting and waiting for data.
            HttpConnectionParams.setConnectionTimeout(params, 180000);
            HttpConnectionParams.setSoTimeout(params, 180000);
            ConnManagerParams.setMaxTotalConnections(params, 30);
            mHttpContext = new BasicHttpContext();
            SSLSocketFactory sf = null;
            try {
                sf = SSLSocketFactory.getSocketFactory();
                // Strict hostname verification checks the certificate name against the host for
                // https.
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (Throwable e) {
                Log.e(TAG, "getNewHttpClient", e);
            }
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            int port = mUri.getPort() == -1 ? mUri.getScheme().equals("https") ? 443 : 80 : mUri.getPort();
            mTargetHost = new HttpHost(mUri.getHost(), port, mUri.getScheme());
            mHttpClient = new DefaultHttpClient(ccm, params);
            // Expect: 100-continue lets the server answer before a PUT body is sent, and the
            // client waits up to three minutes for that answer.
            mHttpClient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, true);
            mHttpClient.getParams().setParameter(CoreProtocolPNames.WAIT_FOR_CONTINUE, 180000);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Registers the user name and password for the URI host and port with the client's credentials
     * provider. It also puts a BasicScheme into the shared context under "preemptive-auth".
     * mHttpClient and mTargetHost must already exist.
     */
    public static void setCredentials(String name, String password) {
        try {
            int port = mTargetHost.getPort() == -1 ? mUri.getScheme().equals("https") ? 443 : 80 : mUri.getPort();
            mHttpClient.getCredentialsProvider().setCredentials(new AuthScope(mUri.getHost(), port), new UsernamePasswordCredentials(name, password));
            BasicScheme basicAuth = new BasicScheme();
            mHttpContext.setAttribute("preemptive-auth", basicAuth);
        } catch (Throwable itb) {
            itb.printStackTrace();
        }
    }

    /**
     * Returns the local mirror root, "<external storage>/download/<prefYDiskLocalPath>/". A
     * preference of "YD" gives ".../download/YD". The result is cached after the first call. Null
     * comes back only if building the path throws.
     */
    static File getLocalPathOfYDisk() {
        try {
            if (localPathOfYDisk != null) {
                return localPathOfYDisk;
            }
            localPathOfYDisk = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/" + Load.prefYDiskLocalPath + "/");
            // The mkdirs result is not checked, so the returned folder may still not exist.
            if (localPathOfYDisk != null && !localPathOfYDisk.exists()) {
                try {
                    localPathOfYDisk.mkdirs();
                } catch (Throwable th) {
                }
            }
            if (localPathOfYDisk != null) {
                return localPathOfYDisk;
            }
            return null;
        } catch (Throwable th2) {
            return null;
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. With root "/sd/download/YD",
     * "/sd/download/YD/Music/a.mp3" passes, "/sd/download/YD/../x" becomes "/sd/download/x" and
     * fails, and "/sd/download/YD2" fails because a separator is appended to the root first. Any
     * error, including a null root, gives false.
     */
    private static boolean isInsideLocalPathOfYDisk(File file) {
        try {
            String base = getLocalPathOfYDisk().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Shows a yes/no dialog naming the folder. On yes it shows the progress circle and deletes the
     * folder remotely through deleteFolderAsynk with the original path. The name shown is the last
     * path segment: "/Music/Rock/" and "/Music/Rock" both give "Rock", and a path without "/" is
     * shown as it is.
     */
    public static void deleteFolder(final Context context, final String path) {
        String nowNameFolder = path;
        try {
            if (nowNameFolder.lastIndexOf("/") >= 0) {
                // A trailing slash is stripped first so the name comes from the segment before it.
                if (nowNameFolder.lastIndexOf("/") == nowNameFolder.length() - 1) {
                    String nowNameFolder2 = nowNameFolder.substring(0, nowNameFolder.length() - 1);
                    nowNameFolder = new String(nowNameFolder2.substring(nowNameFolder2.lastIndexOf("/") + 1, nowNameFolder2.length()));
                } else {
                    nowNameFolder = new String(nowNameFolder.substring(nowNameFolder.lastIndexOf("/") + 1, nowNameFolder.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // 0 is View.VISIBLE: the circle shows while the request runs.
                        YandexDisk.getInstance().barCircle.setVisibility(0);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    try {
                        // THREAD_POOL_EXECUTOR lets the delete run alongside a running upload or
                        // download instead of queueing behind it on the serial executor.
                        new deleteFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            };
            DialogInterface.OnClickListener dialogClickListenerNO = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.dialogFileDeleteFolderTitle)).setMessage(new String(context.getString(R.string.dialogFileDeleteFolderText1) + " " + nowNameFolder + " " + context.getString(R.string.dialogFileDeleteFolderText2) + "?")).setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListenerNO).show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same name derivation and the same deleteFolderAsynk task as deleteFolder. Only the dialog
     * title and message differ.
     */
    public static void deleteFile(final Context context, final String path) {
        String nowNameFolder = path;
        try {
            if (nowNameFolder.lastIndexOf("/") >= 0) {
                if (nowNameFolder.lastIndexOf("/") == nowNameFolder.length() - 1) {
                    String nowNameFolder2 = nowNameFolder.substring(0, nowNameFolder.length() - 1);
                    nowNameFolder = new String(nowNameFolder2.substring(nowNameFolder2.lastIndexOf("/") + 1, nowNameFolder2.length()));
                } else {
                    nowNameFolder = new String(nowNameFolder.substring(nowNameFolder.lastIndexOf("/") + 1, nowNameFolder.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        YandexDisk.getInstance().barCircle.setVisibility(0);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    try {
                        new deleteFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                }
            };
            DialogInterface.OnClickListener dialogClickListenerNO = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.contextMenuDeleteTitle)).setMessage(new String(context.getString(R.string.contextMenuDeleteDialog1) + " " + nowNameFolder + "?")).setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListenerNO).show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Sends DELETE for a path and then checks whether a copy exists under the mirror root.
     * onPostExecute reloads the parent folder and, if a copy was found, offers to delete it as
     * well.
     */
    public static class deleteFolderAsynk extends AsyncTask<String, Boolean, String> {
        /**
         * Set only when a local copy exists and lies inside the mirror root, so the dialog can
         * never offer a file outside it.
         */
        File localCopy = null;
        Context context;

        public deleteFolderAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.currentThread().setName("deleteFolderAsynk");
            } catch (Throwable th) {
            }
            String nowNameFolder;
            try {
                // Without a path nothing is sent. The null result still reaches onPostExecute,
                // which passes null to adapterSignIn.
                if (params == null || params.length <= 0) {
                    return null;
                }
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                nowNameFolder = params[0];
                try {
                    // A trailing slash is ensured so the local check below looks for a folder
                    // path. An empty path throws here, the exception is caught, and the path is
                    // used as it is.
                    String lastChar = nowNameFolder.substring(nowNameFolder.length() - 1, nowNameFolder.length());
                    if (!lastChar.equals("/")) {
                        nowNameFolder = nowNameFolder + "/";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // File normalises the path, dropping a trailing slash and collapsing repeated
                // ones, and toURI percent-encodes it. "/My Music/" becomes "file:/My%20Music" and
                // then "/My%20Music". toURI also escapes "%" as "%25", so a name already holding
                // "%20" comes out as "%2520"; the last two replaces turn such doubles back into
                // "%20".
                String nowPath = new File(nowNameFolder.replace("//", "/")).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20");
                // getReplaceWebDav decodes the XML entities that names keep from the listing, such
                // as "&amp;" back to "&".
                HttpDelete httpHead = new HttpDelete(ServiceYndexDisk.getReplaceWebDav(nowPath));
                // The status code is not read. Any completed exchange goes on to the local check,
                // and only an exception ends the task with null.
                HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpHead, ServiceYndexDisk.mHttpContext);
                HttpEntity entity = response.getEntity();
                // The body is opened and closed without being read, which releases the connection
                // back to the manager.
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                        try {
                            reader.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } finally {
                        instream.close();
                    }
                }
            } catch (Throwable th2) {
                return null;
            }
            try {
                if (ServiceYndexDisk.getLocalPathOfYDisk() != null) {
                    // With root "/sd/download/YD" and "/Music/Rock/" this gives
                    // "/sd/download/YD/Music/Rock/". The doubled replace collapses the slashes
                    // added by the joins.
                    String nowPath2 = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + nowNameFolder).replace("//", "/").replace("//", "/");
                    if (nowNameFolder.substring(nowNameFolder.length() - 1, nowNameFolder.length()).equals("/")) {
                        // The trailing slash is dropped so the returned path and the local folder
                        // name end at the segment itself.
                        nowNameFolder = nowNameFolder.substring(0, nowNameFolder.length() - 1);
                    }
                    if (new File(nowPath2).exists()) {
                        String nowPathFolder = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + nowNameFolder).replace("//", "/").replace("//", "/");
                        File folderCopy = new File(nowPathFolder);
                        // A remote name containing ".." cannot make the dialog point outside the
                        // mirror root.
                        if (ServiceYndexDisk.isInsideLocalPathOfYDisk(folderCopy)) {
                            this.localCopy = folderCopy;
                        }
                    }
                }
            } catch (Throwable th3) {
            }
            try {
                // The one-second pause runs before onPostExecute, so the folder reload starts at
                // least a second after the DELETE returned.
                TimeUnit.MILLISECONDS.sleep(1000L);
            } catch (Throwable th4) {
                th4.printStackTrace();
            }
            // Returns the deleted path without its trailing slash, for example "/Music/Rock".
            return nowNameFolder;
        }

        @Override
        protected void onPostExecute(String result) {
            // Works out the parent folder to reload. "/Music/Rock" becomes "/Music", and "/Rock"
            // becomes "" because its last "/" is at index 0. A bare "/" is left as it is.
            try {
                if (result != null) {
                    try {
                        if (result.length() > 0) {
                            if (result.lastIndexOf("/") >= 0 && result.lastIndexOf("/") == result.length() - 1) {
                                result = new String(result.substring(0, result.length() - 1));
                            }
                            if (result.lastIndexOf("/") >= 0 && result.length() > 1) {
                                result = new String(result.substring(0, result.lastIndexOf("/")));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (YandexDisk.getInstance() != null) {
                    // adapterSignIn is given the parent path, or null when the task returned null.
                    YandexDisk.getInstance().adapterSignIn(result);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                // The local copy is offered only if it still exists when the task ends.
                if (this.localCopy != null && this.localCopy.exists()) {
                    DialogInterface.OnClickListener localFileClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Runs on the UI thread inside the click handler, so a large
                                // folder is removed while the dialog closes.
                                ServiceYndexDisk.deleteLocalCopyAction(deleteFolderAsynk.this.localCopy);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    };
                    DialogInterface.OnClickListener localFileClickListenerNO = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setTitle(this.context.getString(R.string.contextMenuDeleteTitle2)).setMessage(new String(this.context.getString(R.string.yDiskDialogDeleteLocalCopy) + " " + this.localCopy.getName() + "?")).setPositiveButton(android.R.string.yes, localFileClickListener).setNegativeButton(android.R.string.no, localFileClickListenerNO).show();
                }
            } catch (Exception e2) {
            }
            // The context is dropped so the finished task no longer refers to the activity.
            this.context = null;
        }
    }

    /**
     * Files are deleted directly, and subfolders that are empty or cannot be listed are deleted.
     * Subfolders with content are emptied and removed by recursion. The path itself is deleted
     * last.
     */
    private static void deleteLocalCopyAction(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }
            // listFiles returns null for a path that cannot be listed. That case and an empty
            // folder both fall through to the single delete below.
            File[] subFilesComPack = file.listFiles();
            if (subFilesComPack != null && subFilesComPack.length > 0) {
                for (File currentFile : subFilesComPack) {
                    if (currentFile.isFile()) {
                        currentFile.delete();
                    } else if (currentFile.listFiles() != null && currentFile.listFiles().length > 0) {
                        deleteLocalCopyAction(currentFile);
                    } else {
                        currentFile.delete();
                    }
                }
                // The delete results are not checked. A child that could not be removed leaves the
                // folder non-empty, and this delete then fails without a report.
                file.delete();
                return;
            }
            file.delete();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Empties the queue and removes the upload notification. A PUT already running is not
     * interrupted; its onPostExecute sees the flag, clears anything queued since and resets it.
     */
    public static void cancelPutFile(Context context) {
        try {
            isCancalAllPut = true;
            if (rowFilePut != null) {
                rowFilePut.clear();
            }
            cancelNotificationUp(context);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Queues one existing local file for upload into a remote folder and starts the chain if none
     * is running. The folder is normalised to leading and trailing slashes: "Music" becomes
     * "/Music/", "/Music" becomes "//Music/" and then "/Music/", and null or "" gives "/". A
     * missing local file or an empty path queues nothing.
     */
    public static void putFile(Context context, String localPath, String remotePath, String mime) {
        try {
            isCancalAllPut = false;
            if (localPath != null) {
                if (localPath.length() > 0) {
                    File file = new File(localPath);
                    if (file.exists()) {
                        String nameFile = file.getName();
                        if (remotePath == null) {
                            remotePath = "";
                        }
                        String fullRemotePath = remotePath + "/";
                        // A bare "/" has length 1 and gets no extra leading slash.
                        if (fullRemotePath.length() > 1) {
                            fullRemotePath = "/" + fullRemotePath;
                        }
                        // The array layout here is the one every upload task reads by index: 0
                        // local path, 1 remote folder, 2 file name, 3 MIME type.
                        rowFilePut.add(new String[]{localPath, fullRemotePath.replace("//", "/"), nameFile, mime});
                        // With no chain running, the folder check starts at once and the upload
                        // notification follows about 900 ms later through setNotificationPutAsynk.
                        // Otherwise the running chain reaches this entry after the ones before it.
                        if (!is_putFileAsynk) {
                            new putFileTestFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                            new setNotificationPutAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Queues the music files directly inside a local folder, not in its subfolders, all under one
     * remote folder with the same normalisation as putFile. Files are added in name order.
     */
    public static void putFolder(Context context, String localPath, String remotePath, String mime) {
        try {
            isCancalAllPut = false;
            if (localPath != null) {
                if (localPath.length() > 0) {
                    File folder = new File(localPath);
                    if (folder.exists()) {
                        if (remotePath == null) {
                            remotePath = "";
                        }
                        String fullRemotePath = remotePath + "/";
                        if (fullRemotePath.length() > 1) {
                            fullRemotePath = "/" + fullRemotePath;
                        }
                        File[] listFiles = folder.listFiles();
                        try {
                            // File sorting compares path names lexicographically. A null listing
                            // makes the sort throw; that is caught, and the null check below then
                            // skips the loop.
                            Arrays.sort(listFiles);
                        } catch (Exception | OutOfMemoryError e) {
                        }
                        if (listFiles != null) {
                            for (File file : listFiles) {
                                try {
                                    // OpenFolder.isMusic decides by name which files are queued.
                                    // Subfolders are skipped.
                                    if (file.isFile() && OpenFolder.isMusic(file.getName())) {
                                        rowFilePut.add(new String[]{localPath + "/" + file.getName(), fullRemotePath.replace("//", "/"), file.getName(), mime});
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        }
                        // A chain starts only if something is queued, so a folder without music
                        // starts nothing.
                        if (!is_putFileAsynk && rowFilePut.size() > 0) {
                            new putFileTestFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                            new setNotificationPutAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        }
                    }
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    /**
     * Asks whether to upload the head entry again because its name is already in the remote
     * folder. Yes sends the PUT at once, since the folder check has already been done. No drops
     * the entry and checks the next one, or removes the notification when the queue is empty.
     */
    private static void queryIssetFile(final Context context) {
        try {
            DialogInterface.OnClickListener dialogClickListenerYES = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // putFileAsynk.onPreExecute sets is_putFileAsynk again, which was cleared
                        // before this dialog was shown.
                        new putFileAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            DialogInterface.OnClickListener dialogClickListenerNO = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The head is the entry named in the dialog, since the chain only ever
                        // works on index 0.
                        ServiceYndexDisk.rowFilePut.remove(0);
                        if (ServiceYndexDisk.rowFilePut.size() > 0) {
                            new putFileTestFolderAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        } else {
                            ServiceYndexDisk.cancelNotificationUp(context);
                        }
                        dialog.dismiss();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.yDiskSendToYDiskReSendTitle)).setMessage(context.getString(R.string.yDiskSendToYDiskReSendBody1) + " " + rowFilePut.get(0)[2] + " " + context.getString(R.string.yDiskSendToYDiskReSendBody2)).setPositiveButton(android.R.string.yes, dialogClickListenerYES).setNegativeButton(android.R.string.no, dialogClickListenerNO).show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Lists the head entry's remote folder with PROPFIND and reports what to do next. NOT_LOGIN
     * means sign in, NOT_FOUND means create the folders, FILE_ISSET means ask about overwriting,
     * OK means upload, END means the queue is empty, and null means stop.
     */
    public static class putFileTestFolderAsynk extends AsyncTask<Boolean, Boolean, String> {
        Context context;

        public putFileTestFolderAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work, so a putFile call made right after
            // sees the chain as running.
            ServiceYndexDisk.is_putFileAsynk = true;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            String xml = "";
            try {
                Thread.currentThread().setName("putFileTestFolderAsynk");
            } catch (Throwable th) {
            }
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                // The queue can be empty here after a cancel or after the last entry was dropped.
                if (ServiceYndexDisk.rowFilePut.size() == 0) {
                    return "END";
                }
                // Only folders longer than "/" are checked. For "/" nothing is sent, the task
                // returns null and onPostExecute ends the chain with the entry still queued.
                if (ServiceYndexDisk.rowFilePut.get(0)[1].length() > 1) {
                    try {
                        HttpPropFind httpPropFind = new HttpPropFind(new File(ServiceYndexDisk.rowFilePut.get(0)[1]).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20"));
                        HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPropFind, ServiceYndexDisk.mHttpContext);
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream instream = entity.getContent();
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                                // The body is collected line by line with CRLF endings for the
                                // substring checks below.
                                while (true) {
                                    String line = reader.readLine();
                                    if (line == null) {
                                        break;
                                    }
                                    xml = xml + line + "\r\n";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                instream.close();
                            }
                        }
                        if (xml == null && Load.prefYDiskName.length() == 0 && Load.prefYDiskPass.length() == 0) {
                            xml = "not authorized";
                        } else if (xml == null) {
                            xml = "folder was not found";
                        }
                        // These checks match plain text in the response body. A body containing
                        // "folder was not found" leads to folder creation.
                        if (xml.indexOf("not authorized") >= 0) {
                            return "NOT_LOGIN";
                        }
                        if (xml.indexOf("folder was not found") >= 0) {
                            return "NOT_FOUND";
                        }
                        // A successful multistatus listing carries "200 OK" in its propstat status
                        // lines. A body without it ends the chain.
                        if (xml.indexOf("200 OK") < 0) {
                            return null;
                        }
                        // Compares the display names of the files in the folder, not subfolders,
                        // with the head entry's file name, exactly and case-sensitively.
                        ArrayList<String> rowAll = ServiceYndexDisk.getFilesOfWebdavXML(xml);
                        if (rowAll != null && rowAll.size() > 0) {
                            int iRows = rowAll.size();
                            for (int i = 0; i < iRows; i++) {
                                try {
                                    if (rowAll.get(i).equals(ServiceYndexDisk.rowFilePut.get(0)[2])) {
                                        return "FILE_ISSET";
                                    }
                                } catch (Exception e2) {
                                }
                            }
                        }
                        return "OK";
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return null;
                    }
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null or empty result ends the chain but leaves the entry queued for the next
                // chain to retry.
                if (result == null || result.length() == 0) {
                    ServiceYndexDisk.is_putFileAsynk = false;
                }
                if (result != null) {
                    if (result.length() > 0) {
                        if (result.equals("NOT_LOGIN")) {
                            ServiceYndexDisk.is_putFileAsynk = false;
                            // The client is dropped so the next task builds one with the
                            // credentials entered after signing in. The queue is kept.
                            ServiceYndexDisk.mHttpClient = null;
                            this.context.startActivity(new Intent(this.context, YandexDisk.class));
                        } else if (result.equals("NOT_FOUND")) {
                            // The flag stays set while the folders are created, so no second chain
                            // starts.
                            new putFileCreateFolderAsynk(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        } else if (result.equals("FILE_ISSET")) {
                            // The flag is cleared because the chain pauses on the dialog until the
                            // user answers.
                            ServiceYndexDisk.is_putFileAsynk = false;
                            ServiceYndexDisk.queryIssetFile(this.context);
                        } else if (result.equals("OK")) {
                            new putFileAsynk(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                        } else if (result.equals("END")) {
                            ServiceYndexDisk.is_putFileAsynk = false;
                        } else {
                            ServiceYndexDisk.is_putFileAsynk = false;
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Creates the missing levels of the head entry's remote folder one at a time. It lists the
     * current prefix; if the next segment is among the subfolders it descends, otherwise it sends
     * MKCOL for it and lists the same prefix again. For "/Music/Rock/" with nothing present, the
     * requests are PROPFIND "", MKCOL "/Music", PROPFIND "", PROPFIND "/Music", MKCOL
     * "/Music/Rock", PROPFIND "/Music", and then the check runs again.
     */
    public static class putFileCreateFolderAsynk extends AsyncTask<Boolean, Boolean, String> {
        Context context;

        public putFileCreateFolderAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected String doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("putFileCreateFolderAsynk");
            } catch (Throwable th) {
            }
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                StringBuffer fr11 = new StringBuffer();
                ArrayList<String> FullNamePath = new ArrayList<>();
                if (ServiceYndexDisk.rowFilePut.get(0)[1].length() > 1) {
                    String fullnamePath = ServiceYndexDisk.rowFilePut.get(0)[1];
                    // Splits at each "/" after the leading one. "/Music/Rock/" gives "Music" and
                    // "Rock". Text after the last "/" is not added, which works because the queued
                    // folder always ends with "/".
                    for (int i = 1; i < fullnamePath.length(); i++) {
                        if (String.valueOf(fullnamePath.charAt(i)).equals("/")) {
                            FullNamePath.add(fr11.toString());
                            fr11 = new StringBuffer();
                        } else {
                            fr11.append(fullnamePath.charAt(i));
                        }
                    }
                }
                if (FullNamePath.size() <= 0) {
                    return null;
                }
                String testPath = "";
                int COUNT = 0;
                // walk the remote path level by level, creating each missing folder (at most 30 requests)
                while (FullNamePath.size() > 0 && (COUNT = COUNT + 1) <= 30) {
                    // Unlike the other requests, this one takes the full base URI plus the prefix
                    // as its request URI, with spaces escaped.
                    HttpPropFind httpPropFind = new HttpPropFind(ServiceYndexDisk.mUri.toString() + testPath.replace(" ", "%20"));
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPropFind, ServiceYndexDisk.mHttpContext);
                    HttpEntity entity = response.getEntity();
                    String xml2 = "";
                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                xml2 = xml2 + line + "\r\n";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            instream.close();
                        }
                    }
                    String xml3 = xml2;
                    // An empty listing ends the loop with OK, so the check task decides again.
                    if (xml3.length() <= 0) {
                        return "OK";
                    }
                    ArrayList<String> patchParamAll = ServiceYndexDisk.getCatalogOfWebdavXML(xml3);
                    boolean ISSET_PATH = false;
                    // If the parser finds no responses it returns null, the size call throws, and
                    // the task returns null, ending the chain.
                    if (patchParamAll.size() > 0) {
                        int iRows = patchParamAll.size();
                        // Index 0 is skipped: the first collection in the listing is taken to be
                        // the listed folder itself.
                        int i2 = 1;
                        while (true) {
                            if (i2 >= iRows) {
                                break;
                            } else if (patchParamAll.get(i2).equals(FullNamePath.get(0))) {
                                ISSET_PATH = true;
                                break;
                            } else {
                                i2++;
                            }
                        }
                    }
                    if (!ISSET_PATH) {
                        // The new folder's path is the prefix plus the segment, encoded the same
                        // way as in deleteFolderAsynk. For prefix "/Music" and segment "Rock" the
                        // MKCOL path is "/Music/Rock".
                        HttpMkCol httpMkCol = new HttpMkCol(new File(testPath + "/" + FullNamePath.get(0) + "/").toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20"));
                        HttpResponse response2 = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpMkCol, ServiceYndexDisk.mHttpContext);
                        HttpEntity entity2 = response2.getEntity();
                        if (entity2 != null) {
                            InputStream instream2 = entity2.getContent();
                            try {
                                BufferedReader reader2 = new BufferedReader(new InputStreamReader(instream2));
                                try {
                                    reader2.close();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } finally {
                                instream2.close();
                            }
                        }
                    } else {
                        // The prefix grows only after the segment was seen in a listing, so a
                        // MKCOL is always followed by a listing of the same prefix.
                        testPath = testPath + "/" + FullNamePath.get(0);
                        FullNamePath.remove(0);
                    }
                }
                return "OK";
            } catch (Throwable th2) {
                th2.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // OK runs the folder check again for the same head entry. Anything else ends the
                // chain with the entry still queued.
                if (result != null && result.equals("OK")) {
                    new putFileTestFolderAsynk(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                } else {
                    ServiceYndexDisk.is_putFileAsynk = false;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Uploads the head entry with PUT, waits half a second, then lists the target folder and
     * returns FILE_ISSET only if the file's name appears there. onPostExecute counts that as
     * success and books anything else as a failure.
     */
    public static class putFileAsynk extends AsyncTask<Boolean, Boolean, String> {
        Context context;
        /**
         * The entry taken at the start. onPostExecute removes this same array, because arrays
         * compare by identity, even if the queue changed meanwhile.
         */
        String[] putEntry = null;

        public putFileAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            // Needed on the dialog path, where the chain flag was cleared before the user
            // answered.
            ServiceYndexDisk.is_putFileAsynk = true;
            try {
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().setTestDownloadOrPut();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected String doInBackground(Boolean... params) {
            String xml = "";
            try {
                Thread.currentThread().setName("putFileAsynk");
            } catch (Throwable th) {
            }
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                try {
                    this.putEntry = ServiceYndexDisk.rowFilePut.get(0);
                    String posPath = ServiceYndexDisk.rowFilePut.get(0)[0];
                    // The remote file path is the folder plus the name: "/Music/" and "a b.mp3"
                    // give "/Music/a b.mp3".
                    String remotePath = ServiceYndexDisk.rowFilePut.get(0)[1] + ServiceYndexDisk.rowFilePut.get(0)[2];
                    String mime = ServiceYndexDisk.rowFilePut.get(0)[3];
                    // The notification shows this file's name and the updated count before the PUT
                    // starts.
                    ServiceYndexDisk.NOW_PUT_FILE = ServiceYndexDisk.rowFilePut.get(0)[2];
                    ServiceYndexDisk.setNotificationPut(this.context);
                    File file = new File(posPath);
                    if (remotePath == null || remotePath.length() == 0) {
                        remotePath = file.getName();
                    }
                    // Encoded as in deleteFolderAsynk, so "/Music/a b.mp3" becomes
                    // "/Music/a%20b.mp3".
                    String remotePath2 = new File(remotePath).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20");
                    HttpPut httpPut = new HttpPut(remotePath2);
                    // The file is streamed as the request body with the queued MIME type as its
                    // content type.
                    FileEntity entity = new FileEntity(file, mime);
                    httpPut.setEntity(entity);
                    // The PUT status is not read. The listing below is what decides success.
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPut, ServiceYndexDisk.mHttpContext);
                    HttpEntity entityResult = response.getEntity();
                    if (entityResult != null) {
                        InputStream instream = entityResult.getContent();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            instream.close();
                        }
                    }
                    // The half-second pause comes before the listing that checks whether the file
                    // is there.
                    TimeUnit.MILLISECONDS.sleep(500L);
                    // list the target folder to confirm the uploaded file is there
                    HttpPropFind propFind = new HttpPropFind(new File(this.putEntry[1]).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20"));
                    HttpResponse response2 = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, propFind, ServiceYndexDisk.mHttpContext);
                    HttpEntity entity2 = response2.getEntity();
                    if (entity2 != null) {
                        InputStream instream2 = entity2.getContent();
                        try {
                            BufferedReader reader2 = new BufferedReader(new InputStreamReader(instream2));
                            while (true) {
                                String line = reader2.readLine();
                                if (line == null) {
                                    break;
                                }
                                xml = xml + line + "\r\n";
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        } finally {
                            instream2.close();
                        }
                    }
                    // An existing file of the same name also satisfies this check, so overwriting
                    // a file counts as success.
                    if (xml.indexOf("200 OK") >= 0) {
                        ArrayList<String> rowAll = ServiceYndexDisk.getFilesOfWebdavXML(xml);
                        if (rowAll != null && rowAll.size() > 0) {
                            int iRows = rowAll.size();
                            for (int i = 0; i < iRows; i++) {
                                try {
                                    if (rowAll.get(i).equals(this.putEntry[2])) {
                                        return "FILE_ISSET";
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                        }
                    }
                    // Any listing without the name is booked as a failure in onPostExecute.
                    return null;
                } catch (Throwable th2) {
                    th2.printStackTrace();
                    return null;
                }
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The flag is cleared first, so a later putFile can start a chain if this one
                // stops here with an empty queue.
                ServiceYndexDisk.is_putFileAsynk = false;
                if (result != null && result.equals("FILE_ISSET")) {
                    ServiceYndexDisk.I_PUT_COMPLETE++;
                    ServiceYndexDisk.rowFilePut.remove(this.putEntry);
                } else {
                    // The same array is moved to the error list before it is removed from the queue.
                    if (this.putEntry != null) {
                        ServiceYndexDisk.rowFilePutError.add(this.putEntry);
                    }
                    ServiceYndexDisk.rowFilePut.remove(this.putEntry);
                }
                // When a cancel arrived during the PUT, the current entry has already been booked
                // above, and everything else is dropped here.
                if (ServiceYndexDisk.isCancalAllPut) {
                    try {
                        ServiceYndexDisk.rowFilePut.clear();
                    } catch (Exception e) {
                    }
                    ServiceYndexDisk.isCancalAllPut = false;
                }
                try {
                    // Replaces the progress notification. The completion text appears only once at
                    // least one upload was confirmed.
                    ServiceYndexDisk.setNotificationPutComplete(this.context);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // The next entry starts again at the folder check because entries may target
                // different folders. The new task's onPreExecute sets the flag again.
                if (ServiceYndexDisk.rowFilePut.size() > 0) {
                    new putFileTestFolderAsynk(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Returns the display names of the collections in a PROPFIND body, in document order, or null
     * when the body is empty or has no response blocks. Entities and "%20" are decoded before
     * parsing. Tags are found by case-insensitive text search, so only the "d:" prefix, in either
     * case, is recognised.
     */
    public static ArrayList<String> getCatalogOfWebdavXML(String xml) {
        Load.setLog(TAG, "getCatalogOfWebdavXML");
        try {
            String xml2 = getReplaceWebDavToFile(xml);
            ArrayList<String> rows = new ArrayList<>();
            if (xml2 != null && xml2.length() > 0) {
                Load.setLog(TAG, "xml.length() " + xml2.length());
                int iPos = 0;
                while (true) {
                    try {
                        if (iPos >= xml2.length()) {
                            break;
                        }
                        int iPos1 = xml2.toLowerCase().indexOf("<d:response>", iPos);
                        Load.setLog(TAG, "<d:response> " + iPos1);
                        if (iPos1 >= 0) {
                            // A block runs from "<d:response>" up to its closing tag. The search
                            // resumes 5 characters into that closing tag, which cannot match an
                            // opening tag.
                            int iPos2 = xml2.toLowerCase().indexOf("</d:response>", iPos1 + 1);
                            if (iPos2 >= 0) {
                                rows.add(xml2.substring(iPos1, iPos2));
                                iPos = iPos2 + 5;
                            } else {
                                // An unterminated last block is taken up to one character before
                                // the end, and scanning stops.
                                rows.add(xml2.substring(iPos1, xml2.length() - 1));
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    } catch (Error e2) {
                        break;
                    }
                }
                if (rows.size() <= 0) {
                    return null;
                }
                ArrayList<String> rowsTemp = new ArrayList<>();
                int iRows = rows.size();
                for (int i = 0; i < iRows; i++) {
                    try {
                        // Only the exact form "<d:collection/>" marks a folder.
                        if (rows.get(i).toLowerCase().indexOf("<d:collection/>") >= 0) {
                            Load.setLog(TAG, "<d:collection/> " + rows.get(i).toLowerCase().indexOf("<d:collection/>"));
                            int iPosStart = rows.get(i).toLowerCase().indexOf("<d:displayname>");
                            int iPosEnd = rows.get(i).toLowerCase().indexOf("</d:displayname>");
                            if (iPosStart >= 0 && iPosEnd >= 0) {
                                // 15 is the length of "<d:displayname>", so the name starts right
                                // after the tag. A folder whose name is empty is kept only if its
                                // href is exactly "/", and then as "disk"; 8 is the length of
                                // "<d:href>".
                                if (iPosEnd > iPosStart + 15) {
                                    rowsTemp.add(rows.get(i).substring(iPosStart + 15, iPosEnd));
                                    Load.setLog(TAG, "<d:displayname> " + rows.get(i).substring(iPosStart + 15, iPosEnd));
                                } else {
                                    // an empty display name with href "/" is the disk root
                                    int iPosStart2 = rows.get(i).toLowerCase().indexOf("<d:href>");
                                    int iPosEnd2 = rows.get(i).toLowerCase().indexOf("</d:href>");
                                    if (iPosStart2 >= 0 && iPosEnd2 >= 0 && iPosEnd2 > iPosStart2 + 8 && rows.get(i).substring(iPosStart2 + 8, iPosEnd2).equals("/")) {
                                        rowsTemp.add("disk");
                                        Load.setLog(TAG, "<d:displayname> disk");
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // Can be an empty list when the body has responses but no collections.
                return rowsTemp;
            }
            return null;
        } catch (Throwable th2) {
            th2.printStackTrace();
            return null;
        }
    }

    /**
     * Same block splitting as getCatalogOfWebdavXML, but it returns the non-empty display names of
     * resources without "<d:collection/>", that is, the files. The result is null when there are
     * no blocks.
     */
    public static ArrayList<String> getFilesOfWebdavXML(String xml) {
        Load.setLog(TAG, "getFilesOfWebdavXML");
        try {
            String xml2 = getReplaceWebDavToFile(xml);
            ArrayList<String> rows = new ArrayList<>();
            if (xml2 != null && xml2.length() > 0) {
                int iPos = 0;
                while (true) {
                    try {
                        if (iPos >= xml2.length()) {
                            break;
                        }
                        int iPos1 = xml2.toLowerCase().indexOf("<d:response>", iPos);
                        Load.setLog(TAG, "<d:response> " + iPos);
                        if (iPos1 >= 0) {
                            int iPos2 = xml2.toLowerCase().indexOf("</d:response>", iPos1 + 1);
                            if (iPos2 >= 0) {
                                rows.add(xml2.substring(iPos1, iPos2));
                                iPos = iPos2 + 5;
                            } else {
                                rows.add(xml2.substring(iPos1, xml2.length() - 1));
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    } catch (Error e2) {
                        break;
                    }
                }
                if (rows.size() <= 0) {
                    return null;
                }
                ArrayList<String> rowsTemp = new ArrayList<>();
                int iRows = rows.size();
                for (int i = 0; i < iRows; i++) {
                    try {
                        if (rows.get(i).toLowerCase().indexOf("<d:collection/>") == -1) {
                            int iPosStart = rows.get(i).toLowerCase().indexOf("<d:displayname>");
                            int iPosEnd = rows.get(i).toLowerCase().indexOf("</d:displayname>");
                            if (iPosStart >= 0 && iPosEnd >= 0 && iPosEnd > iPosStart + 15) {
                                rowsTemp.add(rows.get(i).substring(iPosStart + 15, iPosEnd));
                                Load.setLog(TAG, "<d:displayname> " + rows.get(i).substring(iPosStart + 15, iPosEnd));
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                return rowsTemp;
            }
            return null;
        } catch (Throwable th2) {
            th2.printStackTrace();
            return null;
        }
    }

    /**
     * Same block splitting, returning {name, content type, content length, last modified} for each
     * file. A file is dropped if its length or last-modified property is missing. Values are the
     * raw text between the tags.
     */
    public static ArrayList<String[]> getFilesParamsOfWebdavXML(String xml) {
        Load.setLog(TAG, "getFilesParamsOfWebdavXML");
        try {
            String xml2 = getReplaceWebDavToFile(xml);
            ArrayList<String> rows = new ArrayList<>();
            if (xml2 != null && xml2.length() > 0) {
                int iPos = 0;
                while (true) {
                    try {
                        if (iPos >= xml2.length()) {
                            break;
                        }
                        int iPos1 = xml2.toLowerCase().indexOf("<d:response>", iPos);
                        Load.setLog(TAG, "<d:response> " + iPos);
                        if (iPos1 >= 0) {
                            int iPos2 = xml2.toLowerCase().indexOf("</d:response>", iPos1 + 1);
                            if (iPos2 >= 0) {
                                rows.add(xml2.substring(iPos1, iPos2));
                                iPos = iPos2 + 5;
                            } else {
                                rows.add(xml2.substring(iPos1, xml2.length() - 1));
                                break;
                            }
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        break;
                    } catch (Error e2) {
                        break;
                    }
                }
                if (rows.size() <= 0) {
                    return null;
                }
                ArrayList<String[]> rowsTemp = new ArrayList<>();
                int iRows = rows.size();
                for (int i = 0; i < iRows; i++) {
                    try {
                        if (rows.get(i).toLowerCase().indexOf("<d:collection/>") == -1) {
                            int iPosStart = rows.get(i).toLowerCase().indexOf("<d:displayname>");
                            int iPosEnd = rows.get(i).toLowerCase().indexOf("</d:displayname>");
                            if (iPosStart >= 0 && iPosEnd >= 0 && iPosEnd > iPosStart + 15) {
                                String nameFile = rows.get(i).substring(iPosStart + 15, iPosEnd);
                                Load.setLog(TAG, "<d:displayname> " + rows.get(i).substring(iPosStart + 15, iPosEnd));
                                String mimeType = "";
                                int iPosStart2 = rows.get(i).toLowerCase().indexOf("<d:getcontenttype>");
                                int iPosEnd2 = rows.get(i).toLowerCase().indexOf("</d:getcontenttype>");
                                if (iPosStart2 >= 0 && iPosEnd2 >= 0) {
                                    // 18 is the length of "<d:getcontenttype>". Without that
                                    // property the type stays "".
                                    mimeType = rows.get(i).substring(iPosStart2 + 18, iPosEnd2);
                                }
                                // Files that OpenFolder-side typing marks as 3 or 4 get the type
                                // "audio" unless it is already exactly "audio", "ogg" or "video".
                                // That includes a file listed as "audio/mpeg" or
                                // "application/octet-stream". The single "|" evaluates both
                                // getFileType calls.
                                if (!mimeType.equals("audio") && !mimeType.equals("ogg") && !mimeType.equals("video") && ((Main.getFileType(nameFile) == 3) | (Main.getFileType(nameFile) == 4))) {
                                    mimeType = "audio";
                                }
                                int iPosStart3 = rows.get(i).toLowerCase().indexOf("<d:getcontentlength>");
                                int iPosEnd3 = rows.get(i).toLowerCase().indexOf("</d:getcontentlength>");
                                if (iPosStart3 >= 0 && iPosEnd3 >= 0) {
                                    // 20 and 19 are the lengths of "<d:getcontentlength>" and
                                    // "<d:getlastmodified>".
                                    String fileSize = rows.get(i).substring(iPosStart3 + 20, iPosEnd3);
                                    int iPosStart4 = rows.get(i).toLowerCase().indexOf("<d:getlastmodified>");
                                    int iPosEnd4 = rows.get(i).toLowerCase().indexOf("</d:getlastmodified>");
                                    if (iPosStart4 >= 0 && iPosEnd4 >= 0) {
                                        String dateCreate = rows.get(i).substring(iPosStart4 + 19, iPosEnd4);
                                        rowsTemp.add(new String[]{nameFile, mimeType, fileSize, dateCreate});
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                return rowsTemp;
            }
            return null;
        } catch (Throwable th2) {
            th2.printStackTrace();
            return null;
        }
    }

    /**
     * Renames or moves a remote file with a WebDAV MOVE, then renames its copy under the mirror
     * root if there is one. params[1] is the old name and params[2] the new one. Without
     * params[3], both sit in the folder derived from params[0]; with it, the source folder is
     * params[0] and the target folder is params[3]. At least three params are needed.
     */
    public static class renameFilesAsynk extends AsyncTask<String, Boolean, String> {
        Context context;

        public renameFilesAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.currentThread().setName("renameFilesAsynk");
            } catch (Throwable th) {
            }
            try {
                if (params != null && params.length > 2) {
                    if (ServiceYndexDisk.mHttpClient == null) {
                        ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                    }
                    StringBuffer fragmentFullNamePath11 = new StringBuffer();
                    ArrayList<String> FullNamePath = new ArrayList<>();
                    String fullNamePath = params[0];
                    // Splits params[0] at each "/" after the first character. Text after the last
                    // "/" is not added. For "/Music/Rock/" the segments are "Music" and "Rock".
                    for (int i = 1; i < fullNamePath.length(); i++) {
                        if (String.valueOf(fullNamePath.charAt(i)).equals("/")) {
                            FullNamePath.add(fragmentFullNamePath11.toString());
                            fragmentFullNamePath11 = new StringBuffer();
                        } else {
                            fragmentFullNamePath11.append(fullNamePath.charAt(i));
                        }
                    }
                    String fixPath = "";
                    if (FullNamePath.size() > 0) {
                        // All segments but the last are joined, so "/Music/Rock/" gives "/Music".
                        // A single segment, as in "/Rock/", gives "" and then "/".
                        for (int i2 = 0; i2 < FullNamePath.size() - 1; i2++) {
                            fixPath = fixPath + "/" + FullNamePath.get(i2);
                        }
                    }
                    if (fixPath.length() == 0) {
                        fixPath = "/";
                    }
                    String nastPathOld = fixPath;
                    if (params.length > 3) {
                        nastPathOld = params[0];
                        fixPath = params[3];
                    }
                    // With fixPath "/Music" and new name "b c.mp3", the destination is
                    // "/Music/b%20c.mp3".
                    String nowNameFolder2 = new String(fixPath + "/" + params[2]).replace("//", "/").replace(" ", "%20").replace("&amp;", "&");
                    // The source path gets the same treatment and is then run through File.toURI
                    // and getReplaceWebDav, like the DELETE path.
                    String nowNameFolder1 = new String(nastPathOld + "/" + params[1]).replace("//", "/").replace(" ", "%20").replace("&amp;", "&");
                    String nowPath = new File(nowNameFolder1).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20");
                    String stringDestinationMOVE = ServiceYndexDisk.getReplaceWebDav(nowPath);
                    String urlDestinationMOVE = Function.getRusToInternet(nowNameFolder2);
                    String urlTargetMOVE = Function.getRusToInternet(stringDestinationMOVE);
                    HttpMove httpMove = new HttpMove(urlTargetMOVE);
                    // MOVE takes the source as its request URI and the new location from the
                    // Destination header.
                    httpMove.setHeader("Destination", urlDestinationMOVE);
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpMove, ServiceYndexDisk.mHttpContext);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                            try {
                                reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } finally {
                            instream.close();
                        }
                    }
                    try {
                        if (ServiceYndexDisk.getLocalPathOfYDisk() != null) {
                            // The local rename uses the same folders and names under the mirror
                            // root. It runs only if the old copy exists and both paths lie inside
                            // the root. It does not depend on the MOVE status, which is not read,
                            // and the renameTo result is not checked.
                            String nowPath2 = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + nastPathOld + "/" + params[1]).replace("//", "/").replace("//", "/");
                            File oldFile = new File(nowPath2);
                            if (oldFile.exists()) {
                                String nowPath3 = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + fixPath + "/" + params[2]).replace("//", "/").replace("//", "/");
                                File newFile = new File(nowPath3);
                                if (ServiceYndexDisk.isInsideLocalPathOfYDisk(oldFile) && ServiceYndexDisk.isInsideLocalPathOfYDisk(newFile)) {
                                    oldFile.renameTo(newFile);
                                }
                            }
                        }
                    } catch (Throwable th2) {
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(500L);
                    } catch (Throwable th3) {
                        th3.printStackTrace();
                    }
                    // OK is returned whenever no exception occurred.
                    return "OK";
                }
            } catch (Throwable th4) {
                th4.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The client is dropped so the next task builds a fresh one, unless an upload or
            // download is still using it; before the listing below, so that it builds its own.
            if (!ServiceYndexDisk.is_putFileAsynk && !ServiceYndexDisk.is_downloadAsynk) {
                ServiceYndexDisk.mHttpClient = null;
            }
            try {
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().adapterSignIn(null);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Renames or moves a remote folder with a WebDAV MOVE, then renames the local mirror copy if
     * there is one. It returns the folder's new path with a trailing slash for the screen to open.
     * The params are laid out as in renameFilesAsynk, but "&amp;" is not decoded here.
     */
    public static class renameFolderAsynk extends AsyncTask<String, Boolean, String> {
        Context context;

        public renameFolderAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.currentThread().setName("renameFolderAsynk");
            } catch (Throwable th) {
            }
            try {
                if (params != null && params.length > 2) {
                    if (ServiceYndexDisk.mHttpClient == null) {
                        ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                    }
                    StringBuffer fragmentFullNamePath11 = new StringBuffer();
                    ArrayList<String> FullNamePath = new ArrayList<>();
                    String fullNamePath = params[0];
                    for (int i = 1; i < fullNamePath.length(); i++) {
                        if (String.valueOf(fullNamePath.charAt(i)).equals("/")) {
                            FullNamePath.add(fragmentFullNamePath11.toString());
                            fragmentFullNamePath11 = new StringBuffer();
                        } else {
                            fragmentFullNamePath11.append(fullNamePath.charAt(i));
                        }
                    }
                    String fixPath = "";
                    if (FullNamePath.size() > 0) {
                        for (int i2 = 0; i2 < FullNamePath.size() - 1; i2++) {
                            fixPath = fixPath + "/" + FullNamePath.get(i2);
                        }
                    }
                    if (fixPath.length() == 0) {
                        fixPath = "/";
                    }
                    String nastPathOld = fixPath;
                    if (params.length > 3) {
                        nastPathOld = params[0];
                        fixPath = params[3];
                    }
                    // With fixPath "/Music" and new name "New Jazz", the destination is
                    // "/Music/New%20Jazz".
                    String nowNameFolder2 = new String(fixPath + "/" + params[2]).replace("//", "/").replace(" ", "%20");
                    String nowNameFolder1 = new String(nastPathOld + "/" + params[1]).replace("//", "/").replace(" ", "%20");
                    String nowNameFolderMOVE = nowNameFolder1;
                    // With a target folder given, the source of the MOVE is params[0] itself
                    // rather than params[0] plus the old name.
                    if (params.length > 3) {
                        nowNameFolderMOVE = new String(nastPathOld).replace("//", "/").replace(" ", "%20");
                    }
                    String nowPath = new File(nowNameFolderMOVE).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20");
                    String stringDestinationMOVE = ServiceYndexDisk.getReplaceWebDav(nowPath);
                    String urlDestinationMOVE = Function.getRusToInternet(nowNameFolder2);
                    String urlTargetMOVE = Function.getRusToInternet(stringDestinationMOVE);
                    HttpMove httpMove = new HttpMove(urlTargetMOVE);
                    httpMove.setHeader("Destination", urlDestinationMOVE);
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpMove, ServiceYndexDisk.mHttpContext);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                            try {
                                reader.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } finally {
                            instream.close();
                        }
                    }
                    try {
                        if (ServiceYndexDisk.getLocalPathOfYDisk() != null) {
                            String nowPath2 = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + nastPathOld + "/" + params[1]).replace("//", "/").replace("//", "/");
                            File oldFile = new File(nowPath2);
                            if (oldFile.exists()) {
                                String nowPath3 = new String(ServiceYndexDisk.getLocalPathOfYDisk() + "/" + fixPath + "/" + params[2]).replace("//", "/").replace("//", "/");
                                File newFile = new File(nowPath3);
                                if (ServiceYndexDisk.isInsideLocalPathOfYDisk(oldFile) && ServiceYndexDisk.isInsideLocalPathOfYDisk(newFile)) {
                                    oldFile.renameTo(newFile);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        TimeUnit.MILLISECONDS.sleep(500L);
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                    // Example: fixPath "/Music" and new name "Jazz" give "/Music/Jazz/".
                    String result = new String(fixPath + "/" + params[2] + "/").replace("//", "/");
                    return result;
                }
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // As in renameFilesAsynk, the client is dropped only while no upload or download is
            // using it.
            if (!ServiceYndexDisk.is_putFileAsynk && !ServiceYndexDisk.is_downloadAsynk) {
                ServiceYndexDisk.mHttpClient = null;
            }
            try {
                // A result opens the renamed folder through adapterSignIn. Null is passed on when
                // the task failed.
                if (result != null && result.length() > 0) {
                    if (YandexDisk.getInstance() != null) {
                        YandexDisk.getInstance().adapterSignIn(result);
                    }
                } else if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().adapterSignIn(null);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Creates folder params[1] inside params[0] with one MKCOL, waits a second, and returns OK
     * unless an exception occurred. The MKCOL status is not read. At least two params are needed.
     */
    public static class createNewFolderAsynk extends AsyncTask<String, Boolean, String> {
        Context context;

        public createNewFolderAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.currentThread().setName("createNewFolderAsynk");
            } catch (Throwable th) {
            }
            try {
                if (params != null) {
                    if (params.length > 1) {
                        if (ServiceYndexDisk.mHttpClient == null) {
                            ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                        }
                        // Uri.encode keeps "/" but escapes other reserved characters, with a space
                        // becoming "%20". "/Music" and "New Folder" give "/Music/New%20Folder/".
                        // The later space replace only reaches spaces in params[0].
                        HttpMkCol httpMkCol = new HttpMkCol(new String(params[0] + "/" + Uri.encode(params[1], "/") + "/").replace("//", "/").replace(" ", "%20").replace("&amp;", "&"));
                        HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpMkCol, ServiceYndexDisk.mHttpContext);
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream instream = entity.getContent();
                            try {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                                try {
                                    reader.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } finally {
                                instream.close();
                            }
                        }
                        try {
                            TimeUnit.MILLISECONDS.sleep(1000L);
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        }
                        return "OK";
                    }
                }
            } catch (Throwable th3) {
                th3.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // adapterSignIn is called with null whatever the result.
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().adapterSignIn(null);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Asks the server for the free and used quota of the disk root and shows them, with their sum,
     * in a dialog. Values are cut out of the body by text search, and a value that is missing or
     * not a number leaves its line out of the dialog.
     */
    public static class storageSizeAsynk extends AsyncTask<String, Boolean, String[]> {
        Context context;

        public storageSizeAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            try {
                if (YandexDisk.getInstance() != null) {
                    // 0 is View.VISIBLE. onPostExecute sets it back to 4, View.INVISIBLE.
                    YandexDisk.getInstance().barCircle.setVisibility(0);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        @Override
        protected String[] doInBackground(String... params) {
            try {
                Thread.currentThread().setName("storageSizeAsynk");
            } catch (Throwable th) {
            }
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                HttpPropFind httpPropFind = new HttpPropFind("/", "0");
                httpPropFind.setHeader("Content-Type", "application/xml;charset=\"UTF-8\"");
                // The body asks only for the two quota properties.
                HttpEntity recursionEntiry = new StringEntity("<D:propfind xmlns:D=\"DAV:\"><D:prop><D:quota-available-bytes/><D:quota-used-bytes/></D:prop></D:propfind>", "UTF-8");
                httpPropFind.setEntity(recursionEntiry);
                HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPropFind, ServiceYndexDisk.mHttpContext);
                HttpEntity entity = response.getEntity();
                String xml = "";
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            xml = xml + line + "\r\n";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        instream.close();
                    }
                }
                if (xml != null && xml.length() > 0) {
                    String fileSize_Free = "";
                    String fileSize_Used = "";
                    try {
                        int iPosStart = xml.indexOf("quota-available-bytes");
                        if (iPosStart >= 0) {
                            // 22 is the length of "quota-available-bytes" plus one for ">".
                            // "<d:quota-available-bytes>1024</d:quota-available-bytes>" gives
                            // "1024". The closing-tag search is case-sensitive and expects the
                            // "d:" prefix.
                            int iPosEnd = xml.indexOf("</d:quota-available-bytes>");
                            fileSize_Free = xml.substring(iPosStart + 22, iPosEnd);
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        int iPosStart2 = xml.indexOf("quota-used-bytes");
                        if (iPosStart2 >= 0) {
                            int iPosEnd2 = xml.indexOf("</d:quota-used-bytes>");
                            // 17 is the length of "quota-used-bytes" plus one for ">".
                            fileSize_Used = xml.substring(iPosStart2 + 17, iPosEnd2);
                        }
                    } catch (Exception e3) {
                    }
                    // Either value is enough to return a result. The single "|" evaluates both
                    // lengths.
                    if ((fileSize_Free.length() > 0) | (fileSize_Used.length() > 0)) {
                        return new String[]{fileSize_Free, fileSize_Used};
                    }
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            try {
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().barCircle.setVisibility(4);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                if (result != null && result.length > 1) {
                    String fileSize_Free = result[0];
                    String fileSize_Used = result[1];
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    };
                    String dialogText = "";
                    try {
                        if (fileSize_Free != null && fileSize_Free.length() > 0) {
                            // Long.parseLong throws on non-numeric text; the catch leaves that
                            // line out.
                            dialogText = this.context.getString(R.string.yDiskDialogFullSizeFree) + " " + Load.getFileSize(Long.parseLong(fileSize_Free));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fileSize_Used != null && fileSize_Used.length() > 0) {
                            if (dialogText.length() > 0) {
                                dialogText = dialogText + "\n";
                            }
                            dialogText = dialogText + this.context.getString(R.string.yDiskDialogFullSizeUsed) + " " + Load.getFileSize(Long.parseLong(fileSize_Used));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        // The total is free plus used: 1000 free and 500 used give 1500 bytes.
                        if (fileSize_Free != null && fileSize_Free.length() > 0 && fileSize_Used != null && fileSize_Used.length() > 0) {
                            if (dialogText.length() > 0) {
                                dialogText = dialogText + "\n";
                            }
                            dialogText = dialogText + this.context.getString(R.string.yDiskDialogFullSizeTotal) + " " + Load.getFileSize(Long.parseLong(fileSize_Free) + Long.parseLong(fileSize_Used));
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    // No dialog appears when neither value could be shown.
                    if (dialogText.length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                        builder.setTitle(this.context.getString(R.string.yDiskDialogFullSize)).setMessage(dialogText).setPositiveButton(android.R.string.ok, dialogClickListener).show();
                    }
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * This builds request paths: spaces become "%20" and XML entities are decoded. "&amp;" is
     * decoded last so that "&amp;lt;" becomes "&lt;", not "<".
     */
    public static String getReplaceWebDav(String stringPath) {
        try {
            return stringPath.replace(" ", "%20").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        } catch (Throwable th) {
            th.printStackTrace();
            // On any error, including a null path, the input is returned as it is, so null comes
            // back for null.
            return stringPath;
        }
    }

    /**
     * This decodes listing text for parsing and display. Only "%20" is unescaped; other percent
     * escapes stay. "&amp;" is again decoded last.
     */
    public static String getReplaceWebDavToFile(String stringPath) {
        try {
            return stringPath.replace("%20", " ").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        } catch (Throwable th) {
            th.printStackTrace();
            return stringPath;
        }
    }

    /**
     * This builds local file names: angle brackets are removed, both as entities and as
     * characters. "a&lt;b&gt;.mp3" becomes "ab.mp3".
     */
    public static String getReplaceWebDavToFileSD(String stringPath) {
        try {
            return stringPath.replace("%20", " ").replace("&apos;", "'").replace("&lt;", "").replace("&gt;", "").replace("&quot;", "\"").replace("&amp;", "&").replace("<", "").replace(">", "");
        } catch (Throwable th) {
            th.printStackTrace();
            return stringPath;
        }
    }

    /**
     * Reverses the listing decoding to produce the escaped form of a name as the listing carries
     * it. "Rock & Roll%20Hits" becomes "Rock &amp; Roll Hits". A null input comes back as null
     * through the catch.
     */
    public static String getReplaceWebDavInvert(String stringPath) {
        try {
            // "&" is escaped first so the entities added afterwards are not escaped again
            return stringPath.replace("%20", " ").replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        } catch (Throwable th) {
            th.printStackTrace();
            return stringPath;
        }
    }

    /**
     * Clears an earlier cancel, then lists the folder and queues its audio files for download.
     */
    public static void setDownloadFolder(Context context, String folder) {
        try {
            isCancalAllDownload = false;
            new downloadFolderAsynk(context, folder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Exception e) {
        }
    }

    public static void cancelDownload(Context context) {
        try {
            isCancalAllDownload = true;
            if (rowDownloadPlay != null) {
                rowDownloadPlay.clear();
            }
            if (rowDownload != null) {
                rowDownload.clear();
            }
            cancelNotificationDownload(context);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Lists one remote folder and queues every file whose content type is "audio/mpeg" or the
     * "audio" that getFilesParamsOfWebdavXML gives media names.
     * Subfolders are not entered. The service is started first so iService is available for
     * foreground notifications.
     */
    public static class downloadFolderAsynk extends AsyncTask<Boolean, Boolean, ArrayList<String>> {
        Context context;
        String path;

        public downloadFolderAsynk(Context _context, String _path) {
            this.context = _context;
            // A single pass collapses doubled slashes, so "/Music//Rock" becomes "/Music/Rock".
            this.path = _path.replace("//", "/");
        }

        @Override
        protected void onPreExecute() {
            // Starting the service lets onStartCommand set iService before the download
            // notifications are posted.
            if (!ServiceYndexDisk.isServiceYDisk) {
                this.context.startService(new Intent(this.context, ServiceYndexDisk.class));
            }
            // Building the client here runs on the UI thread. doInBackground builds it again if it
            // is still missing.
            if (ServiceYndexDisk.mHttpClient == null) {
                ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
            }
        }

        @Override
        protected ArrayList<String> doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("downloadFolderAsynk");
            } catch (Throwable th) {
            }
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                try {
                    String xml = "";
                    String path2 = "/";
                    // An empty path or "/" lists the root.
                    if (this.path != null && this.path.length() > 0 && !this.path.equals("/")) {
                        path2 = this.path;
                    }
                    // Unlike the other tasks, this path is not passed through File.toURI. Only
                    // spaces and "&amp;" are converted.
                    HttpPropFind httpPropFind = new HttpPropFind(path2.replace(" ", "%20").replace("&amp;", "&"));
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPropFind, ServiceYndexDisk.mHttpContext);
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream instream = entity.getContent();
                        try {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                xml = xml + line + "\r\n";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            instream.close();
                        }
                    }
                    if (xml != null && xml.indexOf("200 OK") >= 0) {
                        ArrayList<String[]> paramsFiles = ServiceYndexDisk.getFilesParamsOfWebdavXML(xml);
                        if (paramsFiles != null && paramsFiles.size() > 0) {
                            int iRows = paramsFiles.size();
                            int lastSimbolOfPath = path2.lastIndexOf("/");
                            // A trailing slash is added before the names: "/Music" and "a.mp3"
                            // give "/Music/a.mp3".
                            if (lastSimbolOfPath < path2.length() - 1) {
                                path2 = path2 + "/";
                            }
                            ArrayList<String> rowsTemp = new ArrayList<>();
                            for (int i = 0; i < iRows; i++) {
                                try {
                                    // Only the exact types "audio/mpeg" and "audio" are queued.
                                    if (paramsFiles.get(i)[1].equals("audio/mpeg") || paramsFiles.get(i)[1].equals("audio")) {
                                        rowsTemp.add(path2 + paramsFiles.get(i)[0]);
                                    }
                                } catch (Exception e2) {
                                }
                            }
                            if (rowsTemp.size() > 0) {
                                return rowsTemp;
                            }
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Throwable e4) {
                e4.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            try {
                // Nothing is queued when a cancel arrived during the listing. Each path goes
                // through setDownload, which skips paths already queued.
                if (!ServiceYndexDisk.isCancalAllDownload && result != null && result.size() > 0) {
                    for (int x = 0; x < result.size(); x++) {
                        try {
                            ServiceYndexDisk.setDownload(this.context, result.get(x), false);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
            this.context = null;
        }
    }

    /**
     * Queues a remote path for download unless the same string is already in the chosen queue, and
     * starts downloadAsynk when none is running. A play request goes to rowDownloadPlay and flags
     * a running play download to yield to it. Any earlier cancel is cleared.
     */
    public static void setDownload(Context context, String path, boolean boolPlay) {
        boolean boolFind = false;
        try {
            isCancalAllDownload = false;
            if (boolPlay) {
                if (rowDownloadPlay.size() > 0) {
                    int iRows = rowDownloadPlay.size();
                    int i = 0;
                    while (true) {
                        if (i >= iRows) {
                            break;
                        } else if (rowDownloadPlay.get(i).equals(path)) {
                            boolFind = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            } else if (rowDownload.size() > 0) {
                int iRows2 = rowDownload.size();
                int i2 = 0;
                while (true) {
                    if (i2 >= iRows2) {
                        break;
                    } else if (rowDownload.get(i2).equals(path)) {
                        boolFind = true;
                        break;
                    } else {
                        i2++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A duplicate changes nothing, not even the cancel flag reset above.
        if (boolFind) {
            return;
        }
        try {
            if (boolPlay) {
                rowDownloadPlay.add(path);
                // A running play download yields to this request at its next 500 KB checkpoint.
                isStopPlayDownload = true;
            } else {
                rowDownload.add(path);
            }
            if (!is_downloadAsynk) {
                new downloadAsynk(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Downloads one file per task into the mirror folder. A waiting play request goes first,
     * otherwise the head of rowDownload. A play download starts playback once enough has been
     * written. onPostExecute books the result and starts the next task while either queue holds
     * entries.
     */
    private static class downloadAsynk extends AsyncTask<Boolean, Long, String> {
        Context context;
        String path;
        /**
         * Percent threshold for notification updates. After an update at p it becomes p + 10: 3
         * raises it to 13, and the next update comes at 14 or more.
         */
        int iOldPr = 0;
        boolean isPlay = false;
        boolean isStartPlay = false;
        /**
         * The file being written. A play download passes it to the player.
         */
        File localFileFullPath = null;

        public downloadAsynk(Context _context) {
            Load.setLog(ServiceYndexDisk.TAG, "testSignInAsynk");
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the work starts, so setDownload does not start a second
            // task.
            ServiceYndexDisk.is_downloadAsynk = true;
            try {
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                this.isPlay = false;
                this.isStartPlay = false;
                this.localFileFullPath = null;
                ServiceYndexDisk.nowDownloadLength = 0L;
                ServiceYndexDisk.nowDownloadByte = 0L;
                if (ServiceYndexDisk.rowDownloadPlay.size() > 0) {
                    this.isPlay = true;
                    // The newest play request is taken and all older ones are discarded. A play
                    // path is not in rowDownload, so nothing is removed from that queue for it
                    // later.
                    this.path = ServiceYndexDisk.rowDownloadPlay.get(ServiceYndexDisk.rowDownloadPlay.size() - 1).replace("//", "/");
                    ServiceYndexDisk.nowDownloadFilePath = ServiceYndexDisk.rowDownloadPlay.get(ServiceYndexDisk.rowDownloadPlay.size() - 1);
                    ServiceYndexDisk.rowDownloadPlay.clear();
                } else if (ServiceYndexDisk.rowDownload.size() > 0) {
                    // The head stays in the queue during the download and is removed in
                    // onPostExecute.
                    this.path = ServiceYndexDisk.rowDownload.get(0).replace("//", "/");
                    ServiceYndexDisk.nowDownloadFilePath = ServiceYndexDisk.rowDownload.get(0);
                }
                try {
                    if (YandexDisk.getInstance() != null && YandexDisk.getInstance().adapterForYndexDisk != null) {
                        YandexDisk.getInstance().adapterForYndexDisk.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                // Posts the "(n/m)" notification with the file name before the request goes out.
                ServiceYndexDisk.setNotificationDownload(this.context);
            } catch (Exception e2) {
            }
            try {
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().setTestDownloadOrPut();
                }
            } catch (Exception e3) {
            }
        }

        @Override
        protected String doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("downloadAsynk");
            } catch (Throwable th) {
            }
            try {
                try {
                    String lastPath = "";
                    String fullNamePath = "";
                    // Splits the path into its folder with a trailing slash and its "/name".
                    // "/Music/a b.mp3" gives "/Music/" and "/a b.mp3". A path of length 1 or less
                    // leaves both empty.
                    if (this.path.length() > 1) {
                        int lastSimbolOfPath = this.path.lastIndexOf("/");
                        if (lastSimbolOfPath >= 0) {
                            lastPath = this.path.substring(0, lastSimbolOfPath) + "/";
                            fullNamePath = this.path.substring(lastSimbolOfPath, this.path.length());
                        }
                    }
                    // Encoded as in deleteFolderAsynk, so "/Music/a b.mp3" is requested as
                    // "/Music/a%20b.mp3".
                    this.path = new File(this.path).toURI().toString().replace("file:", "").replace("%252520", "%20").replace("%2520", "%20");
                    this.path = ServiceYndexDisk.getReplaceWebDav(this.path);
                    // The local folder mirrors the remote one under the root, with "%20" turned
                    // back into spaces: "<root>/Music/".
                    File localFolder = new File(ServiceYndexDisk.getLocalPathOfYDisk().getAbsolutePath() + lastPath.replace("%20", " "));
                    // A folder outside the mirror root ends the task before any request is sent.
                    if (!ServiceYndexDisk.isInsideLocalPathOfYDisk(localFolder)) {
                        return "ERROR";
                    }
                    if (!localFolder.exists()) {
                        localFolder.mkdirs();
                    }
                    HttpGet httpGet = new HttpGet(this.path);
                    HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpGet, ServiceYndexDisk.mHttpContext);
                    long bytes = 0;
                    long bytes2 = 0;
                    // A status other than 200 aborts the request to release the connection. The
                    // null result is booked as a failure.
                    if (response.getStatusLine().getStatusCode() != 200) {
                        httpGet.abort();
                        return null;
                    }
                    try {
                        if (response.getHeaders("Content-Length").length > 0) {
                            // The header prints as "Content-Length: 12345", and the name is
                            // stripped to parse 12345. If parsing fails the length stays 0.
                            ServiceYndexDisk.nowDownloadLength = Long.valueOf(response.getHeaders("Content-Length")[0].toString().replace("Content-Length:", "").trim()).longValue();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The local name comes from getReplaceWebDavToFileSD, so "/a&lt;b&gt;.mp3" is
                    // saved as "ab.mp3".
                    File targetFile = new File(localFolder, ServiceYndexDisk.getReplaceWebDavToFileSD(fullNamePath));
                    // The name is checked as well as the folder, so the written file itself cannot
                    // lie outside the root.
                    if (!ServiceYndexDisk.isInsideLocalPathOfYDisk(targetFile)) {
                        httpGet.abort();
                        return "ERROR";
                    }
                    this.localFileFullPath = targetFile;
                    try {
                        // Any earlier copy is deleted before writing starts.
                        if (this.localFileFullPath.exists()) {
                            this.localFileFullPath.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BufferedInputStream is = new BufferedInputStream(response.getEntity().getContent());
                    FileOutputStream os = new FileOutputStream(this.localFileFullPath);
                    // A normal download yields at once to a play request that arrived while
                    // connecting. NEW_PLAY leaves its entry at the head of rowDownload, so it runs
                    // again after the play download.
                    if (!this.isPlay && ServiceYndexDisk.rowDownloadPlay.size() > 0) {
                        try {
                            os.close();
                            is.close();
                        } catch (Exception e) {
                        }
                        return "NEW_PLAY";
                    }
                    // A cancel also returns NEW_PLAY, which keeps the path out of the error list.
                    // onPostExecute then clears the queues.
                    if (ServiceYndexDisk.isCancalAllDownload) {
                        try {
                            os.close();
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "NEW_PLAY";
                    }
                    try {
                        byte[] buffer = new byte[512];
                        while (true) {
                            int bufferLength = is.read(buffer);
                            if (bufferLength == -1) {
                                break;
                            }
                            os.write(buffer, 0, bufferLength);
                            bytes += bufferLength;
                            bytes2 += bufferLength;
                            // once past ~500 KB, check for a pending play request or cancellation
                            if (bytes2 >= 512000) {
                                try {
                                    // A normal download gives way to a waiting play request and
                                    // deletes its partial file.
                                    if (!this.isPlay && ServiceYndexDisk.rowDownloadPlay.size() > 0) {
                                        try {
                                            os.close();
                                            is.close();
                                            if (this.localFileFullPath.exists()) {
                                                this.localFileFullPath.delete();
                                            }
                                        } catch (Exception e) {
                                        }
                                        return "NEW_PLAY";
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                try {
                                    // A play download gives way only to a newer play request. The
                                    // flag is reset so the next play download does not yield
                                    // immediately.
                                    if (ServiceYndexDisk.isStopPlayDownload && ServiceYndexDisk.rowDownloadPlay.size() > 0) {
                                        ServiceYndexDisk.isStopPlayDownload = false;
                                        try {
                                            os.close();
                                            is.close();
                                            if (this.localFileFullPath.exists()) {
                                                this.localFileFullPath.delete();
                                            }
                                        } catch (Exception e) {
                                        }
                                        return "NEW_PLAY";
                                    }
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                                if (ServiceYndexDisk.isCancalAllDownload) {
                                    try {
                                        os.close();
                                        is.close();
                                        if (this.localFileFullPath.exists()) {
                                            this.localFileFullPath.delete();
                                        }
                                    } catch (Exception e) {
                                    }
                                    return "NEW_PLAY";
                                }
                                // bytes2 is not reset, so after the first 512000 bytes these
                                // checks and the progress publish run for every chunk. The percent
                                // uses the byte count from the last published update: 1024000 of
                                // 4096000 bytes gives 25.
                                long percent = ServiceYndexDisk.nowDownloadLength > 0 ? (long) (int) ((ServiceYndexDisk.nowDownloadByte * 100) / ServiceYndexDisk.nowDownloadLength) : 0L;
                                publishProgress(Long.valueOf(bytes), Long.valueOf(percent));
                            }
                        }
                    } catch (Exception e5) {
                        // A read or write failure deletes the partial file and returns ERROR,
                        // which puts the path on the error list.
                        e5.printStackTrace();
                        try {
                            os.close();
                            is.close();
                            if (this.localFileFullPath.exists()) {
                                this.localFileFullPath.delete();
                            }
                        } catch (Exception e) {
                        }
                        return "ERROR";
                    }
                    try {
                        is.close();
                    } catch (Exception e6) {
                    }
                    try {
                        os.close();
                    } catch (Exception e7) {
                    }
                    return "OK";
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return "ERROR";
                }
            } catch (Throwable e10) {
                e10.printStackTrace();
                return "ERROR";
            }
        }

        /**
         * Runs on the UI thread. It records the byte count, raises the notification progress about
         * every 10 percent, and starts playback for a play download once more than 500000 bytes
         * are written.
         */
        @Override
        protected void onProgressUpdate(Long... progress) {
            try {
                if (progress != null && progress.length > 0) {
                    ServiceYndexDisk.nowDownloadByte = progress[0].longValue();
                    try {
                        if (ServiceYndexDisk.mBuilder != null && ServiceYndexDisk.nowDownloadLength > 0 && progress.length > 1 && progress[1].longValue() > this.iOldPr) {
                            // The threshold moves 10 points past the shown value, which limits how
                            // often the notification is reposted.
                            this.iOldPr = (int) (progress[1].longValue() + 10);
                            ServiceYndexDisk.mBuilder.setProgress(100, (int) (0 + progress[1].longValue()), false);
                            if (ServiceYndexDisk.iService != null) {
                                // With a service instance the notification is reposted as its
                                // foreground notification; without one it goes through the
                                // NotificationManager.
                                ServiceYndexDisk.iService.startForeground(ServiceYndexDisk.NOTIFICATION_INT_YDISK_DOWNLOAD, ServiceYndexDisk.mBuilder.build());
                            } else {
                                if (ServiceYndexDisk.nm == null) {
                                    // "notification" is Context.NOTIFICATION_SERVICE.
                                    ServiceYndexDisk.nm = (NotificationManager) this.context.getSystemService("notification");
                                }
                                ServiceYndexDisk.nm.notify(ServiceYndexDisk.NOTIFICATION_INT_YDISK_DOWNLOAD, ServiceYndexDisk.mBuilder.build());
                            }
                        }
                        if (ServiceYndexDisk.mNBuilder26 != null && ServiceYndexDisk.mBuilder26 != null && ServiceYndexDisk.nowDownloadLength > 0 && progress.length > 1 && progress[1].longValue() > this.iOldPr) {
                            this.iOldPr = (int) (progress[1].longValue() + 10);
                            ServiceYndexDisk.mNBuilder26.setProgress(100, (int) (0 + progress[1].longValue()), false);
                            ServiceYndexDisk.mBuilder26 = ServiceYndexDisk.mNBuilder26.build();
                            if (ServiceYndexDisk.iService != null) {
                                ServiceYndexDisk.iService.startForeground(ServiceYndexDisk.NOTIFICATION_INT_YDISK_DOWNLOAD, ServiceYndexDisk.mBuilder26);
                            } else {
                                if (ServiceYndexDisk.nm == null) {
                                    ServiceYndexDisk.nm = (NotificationManager) this.context.getSystemService("notification");
                                }
                                ServiceYndexDisk.nm.notify(ServiceYndexDisk.NOTIFICATION_INT_YDISK_DOWNLOAD, ServiceYndexDisk.mBuilder26);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    try {
                        // start playback once enough of the requested track has been written
                        if (this.isPlay && !this.isStartPlay) {
                            // Playback starts from the partly written file once more than 500000
                            // bytes are on disk, and isStartPlay stops it from starting twice.
                            if (this.localFileFullPath != null && this.localFileFullPath.exists() && ServiceYndexDisk.nowDownloadByte > 500000) {
                                this.isStartPlay = true;
                                OpenFolder.createMPNew(this.context, this.localFileFullPath.getAbsolutePath(), "play", 0, false, true);
                                ServiceFolderPlayer.absolutePathForPlay = this.localFileFullPath.getAbsolutePath();
                                try {
                                    if (YandexDisk.getInstance() != null && YandexDisk.getInstance().adapterForYndexDisk != null) {
                                        YandexDisk.getInstance().adapterForYndexDisk.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }

        /**
         * Marks the screen row of the finished path, updates the current playlist if the path
         * matches it, resets the progress state, and books the result. It then honours a cancel,
         * posts the completion notification and starts the next download if any queue holds
         * entries.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                ServiceYndexDisk.is_downloadAsynk = false;
                try {
                    if (YandexDisk.getInstance() != null && YandexDisk.rowYandexDisk != null && YandexDisk.rowYandexDisk.size() > 0) {
                        int iRows = YandexDisk.rowYandexDisk.size();
                        int i = 0;
                        while (true) {
                            if (i >= iRows) {
                                break;
                            } else if (YandexDisk.rowYandexDisk.get(i).absolutePath.equals(ServiceYndexDisk.nowDownloadFilePath)) {
                                YandexDisk.rowYandexDisk.get(i).isChange = true;
                                break;
                            } else {
                                i++;
                            }
                        }
                    }
                } catch (Throwable ta2) {
                    ta2.printStackTrace();
                }
                try {
                    // The test is indexOf greater than 0, so the playlist name must occur after
                    // the first character. "/Music/Rock/a.mp3" with "Rock" matches at index 7.
                    if (Load.isActivityMainStart && Load.prefEndPlayList != null && Load.prefEndPlayList.length() > 0 && ServiceYndexDisk.nowDownloadFilePath.toLowerCase().indexOf(Load.prefEndPlayList.toLowerCase()) > 0) {
                        Load.updatePlaylistOfFolder(this.context, Load.prefEndPlayList);
                    }
                    // The path is kept before the shared fields are reset so a failure can still
                    // be recorded.
                    String finishedPath = ServiceYndexDisk.nowDownloadFilePath;
                    ServiceYndexDisk.nowDownloadFilePath = "";
                    ServiceYndexDisk.nowDownloadLength = 0L;
                    ServiceYndexDisk.nowDownloadByte = 0L;
                    ServiceYndexDisk.isStopPlayDownload = false;
                    if (result != null && result.length() > 0 && result.equals("OK")) {
                        ServiceYndexDisk.countDownload++;
                        if (!this.isPlay) {
                            // For a normal download the head is the entry taken in onPreExecute.
                            ServiceYndexDisk.rowDownload.remove(0);
                        } else if (!this.isStartPlay && this.localFileFullPath != null) {
                            // A file too small to reach the start threshold plays once complete.
                            OpenFolder.createMPNew(this.context, this.localFileFullPath.getAbsolutePath(), "play", 0, false, true);
                            ServiceFolderPlayer.absolutePathForPlay = this.localFileFullPath.getAbsolutePath();
                        }
                    } else if (result == null || result.length() <= 0 || !result.equals("NEW_PLAY")) {
                        try {
                            if (this.isPlay) {
                                ServiceYndexDisk.rowDownloadError.add(finishedPath.replace("%20", " "));
                            } else {
                                ServiceYndexDisk.rowDownloadError.add(ServiceYndexDisk.rowDownload.get(0).replace("%20", " "));
                                ServiceYndexDisk.rowDownload.remove(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // A cancel empties both queues here, after the current file was booked, so no
                    // further task starts below.
                    if (ServiceYndexDisk.isCancalAllDownload) {
                        try {
                            ServiceYndexDisk.rowDownload.clear();
                        } catch (Exception e2) {
                        }
                        try {
                            ServiceYndexDisk.rowDownloadPlay.clear();
                        } catch (Exception e3) {
                        }
                        ServiceYndexDisk.isCancalAllDownload = false;
                    }
                    ServiceYndexDisk.setNotificationDownloadComplete(this.context);
                    // The next task picks a play request first, including one that made this
                    // download yield.
                    if ((ServiceYndexDisk.rowDownload.size() > 0) | (ServiceYndexDisk.rowDownloadPlay.size() > 0)) {
                        new downloadAsynk(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    }
                    this.isPlay = false;
                    try {
                        if (YandexDisk.getInstance() != null && YandexDisk.getInstance().adapterForYndexDisk != null) {
                            YandexDisk.getInstance().adapterForYndexDisk.notifyDataSetChanged();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    this.context = null;
                } catch (Throwable ta1) {
                    ta1.printStackTrace();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Removes the upload notification. With a service instance this is stopForeground(true), which
     * removes whatever foreground notification the service shows, download progress included.
     * Without one, only the upload id is cancelled.
     */
    public static void cancelNotificationUp(Context context) {
        try {
            if (iService != null) {
                iService.stopForeground(true);
            } else if (context != null) {
                if (nm == null) {
                    nm = (NotificationManager) context.getSystemService("notification");
                }
                nm.cancel(NOTIFICATION_INT_YDISK);
            }
        } catch (Exception e) {
        }
        try {
            if (YandexDisk.getInstance() != null) {
                YandexDisk.getInstance().setTestDownloadOrPut();
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Posts the upload progress notification with an indeterminate bar and a
     * "(done+1/done+queued)" title. Two confirmed uploads with three entries queued, the current
     * one included, read "(3/5)". Tapping it opens NotificationYDisk.
     */
    public static void setNotificationPut(Context context) {
        try {
            cancelNotificationUp(context);
            Intent intent = new Intent(context, NotificationYDisk.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed to start an activity from outside
            // an activity.
            intent.addFlags(268435456);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            int NOW = I_PUT_COMPLETE + 1;
            int FULL_COUNT = I_PUT_COMPLETE + rowFilePut.size();
            if (Load.SDK_INT >= 26) {
                mNBuilder26 = new Notification.Builder(context);
                mNBuilder26.setContentTitle(context.getText(R.string.yDiskNotifPut) + " (" + NOW + "/" + FULL_COUNT + ")").setContentText("").setSmallIcon(R.drawable.ic_menu_upload).setChannelId("com.cysavik.player").setDefaults(96).setContentIntent(contentIntent).setProgress(0, 0, true).build();
                mBuilder26 = mNBuilder26.build();
                if (NOW_PUT_FILE != null && NOW_PUT_FILE.length() > 0) {
                    mNBuilder26.setContentText(NOW_PUT_FILE);
                    mBuilder26 = mNBuilder26.build();
                }
                if (Load.SDK_INT >= 26) {
                    // Importance 2 is NotificationManager.IMPORTANCE_LOW. On API 26 and later a
                    // channel must exist before a notification on it is shown.
                    NotificationChannel notificationChannel = new NotificationChannel("com.cysavik.player", "Player Dreams", 2);
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.createNotificationChannel(notificationChannel);
                }
                if (iService != null) {
                    iService.startForeground(NOTIFICATION_INT_YDISK, mBuilder26);
                } else {
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK, mBuilder26);
                }
            } else {
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getText(R.string.yDiskNotifPut) + " (" + NOW + "/" + FULL_COUNT + ")").setContentText("").setSmallIcon(R.drawable.ic_menu_upload).setDefaults(96).setContentIntent(contentIntent).setProgress(0, 0, true);
                if (NOW_PUT_FILE != null && NOW_PUT_FILE.length() > 0) {
                    mBuilder.setContentText(NOW_PUT_FILE);
                }
                if (iService != null) {
                    iService.startForeground(NOTIFICATION_INT_YDISK, mBuilder.build());
                } else {
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK, mBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (VerifyError err) {
        }
    }

    /**
     * Replaces the progress notification with "completed N files", posted as a plain notification
     * rather than a foreground one. It needs at least one confirmed upload and a current file
     * name. Tapping it opens the YandexDisk screen.
     */
    public static void setNotificationPutComplete(Context context) {
        try {
            cancelNotificationUp(context);
            if (I_PUT_COMPLETE > 0) {
                Intent intent = new Intent(context, YandexDisk.class);
                intent.addFlags(268435456);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                if (NOW_PUT_FILE == null || NOW_PUT_FILE.length() <= 0) {
                    return;
                }
                if (Load.SDK_INT >= 26) {
                    mNBuilder26 = new Notification.Builder(context);
                    mNBuilder26.setContentTitle(context.getText(R.string.yDiskNotifPut)).setContentText(context.getText(R.string.yDiskNotifComplit) + " " + I_PUT_COMPLETE + " " + context.getText(R.string.yDiskNotifFiles)).setDefaults(16).setSmallIcon(R.drawable.ic_menu_upload).setChannelId("com.cysavik.player").setContentIntent(contentIntent).setProgress(0, 0, false);
                    mBuilder26 = mNBuilder26.build();
                    NotificationChannel notificationChannel = new NotificationChannel("com.cysavik.player", "Player Dreams", 2);
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.createNotificationChannel(notificationChannel);
                    nm.notify(NOTIFICATION_INT_YDISK, mBuilder26);
                } else {
                    mBuilder = new NotificationCompat.Builder(context);
                    mBuilder.setContentTitle(context.getText(R.string.yDiskNotifPut)).setContentText(context.getText(R.string.yDiskNotifComplit) + " " + I_PUT_COMPLETE + " " + context.getText(R.string.yDiskNotifFiles)).setDefaults(16).setSmallIcon(R.drawable.ic_menu_upload).setContentIntent(contentIntent).setProgress(0, 0, false);
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK, mBuilder.build());
                }
            }
        } catch (Throwable ta) {
            ta.printStackTrace();
        }
    }

    /**
     * Download counterpart of cancelNotificationUp. With a service instance, the upload
     * notification is removed too if it is the foreground one.
     */
    public static void cancelNotificationDownload(Context context) {
        try {
            if (iService != null) {
                iService.stopForeground(true);
            } else if (context != null) {
                if (nm == null) {
                    nm = (NotificationManager) context.getSystemService("notification");
                }
                nm.cancel(NOTIFICATION_INT_YDISK_DOWNLOAD);
            }
        } catch (Exception e) {
        }
        try {
            if (YandexDisk.getInstance() != null) {
                YandexDisk.getInstance().setTestDownloadOrPut();
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Posts the download progress notification with an indeterminate bar. The title is
     * "(count+1/count+queued)", and the text is the last path segment with "%20" turned into
     * spaces: "/Music/a%20b.mp3" shows "a b.mp3". A play download is not in rowDownload, so it
     * adds nothing to the queued part.
     */
    public static void setNotificationDownload(Context context) {
        try {
            cancelNotificationDownload(context);
            Intent intent = new Intent(context, NotificationYDisk.class);
            intent.addFlags(268435456);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            int NOW = countDownload + 1;
            int FULL_COUNT = countDownload + rowDownload.size();
            if (Load.SDK_INT >= 26) {
                mNBuilder26 = new Notification.Builder(context);
                mNBuilder26.setContentTitle(context.getText(R.string.yDiskNotifDownload) + " (" + NOW + "/" + FULL_COUNT + ")").setContentText("").setSmallIcon(R.drawable.ic_menu_download).setChannelId("com.cysavik.player").setDefaults(96).setContentIntent(contentIntent).setProgress(0, 0, true);
                mBuilder26 = mNBuilder26.build();
                // Paths of one character or less keep an empty text.
                if (nowDownloadFilePath != null && nowDownloadFilePath.length() > 0 && nowDownloadFilePath.length() > 1) {
                    int chrPos = nowDownloadFilePath.lastIndexOf("/");
                    if (chrPos >= 0) {
                        mNBuilder26.setContentText(nowDownloadFilePath.substring(chrPos + 1, nowDownloadFilePath.length()).replace("%20", " "));
                        mBuilder26 = mNBuilder26.build();
                    }
                }
                NotificationChannel notificationChannel = new NotificationChannel("com.cysavik.player", "Player Dreams", 2);
                if (nm == null) {
                    nm = (NotificationManager) context.getSystemService("notification");
                }
                nm.createNotificationChannel(notificationChannel);
                if (iService != null) {
                    iService.startForeground(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder26);
                } else {
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder26);
                }
            } else {
                mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(context.getText(R.string.yDiskNotifDownload) + " (" + NOW + "/" + FULL_COUNT + ")").setContentText("").setSmallIcon(R.drawable.ic_menu_download).setDefaults(96).setContentIntent(contentIntent).setProgress(0, 0, true);
                if (nowDownloadFilePath != null && nowDownloadFilePath.length() > 0 && nowDownloadFilePath.length() > 1) {
                    int chrPos2 = nowDownloadFilePath.lastIndexOf("/");
                    if (chrPos2 >= 0) {
                        mBuilder.setContentText(nowDownloadFilePath.substring(chrPos2 + 1, nowDownloadFilePath.length()).replace("%20", " "));
                    }
                }
                if (iService != null) {
                    iService.startForeground(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder.build());
                } else {
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder.build());
                }
            }
        } catch (Throwable ta) {
            ta.printStackTrace();
        }
    }

    /**
     * Posts "completed N files" once at least one download has succeeded. N is the count since the
     * class loaded, not since the current batch started.
     */
    public static void setNotificationDownloadComplete(Context context) {
        try {
            cancelNotificationDownload(context);
            if (countDownload > 0) {
                Intent intent = new Intent(context, YandexDisk.class);
                intent.addFlags(268435456);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                if (Load.SDK_INT >= 26) {
                    mNBuilder26 = new Notification.Builder(context);
                    mNBuilder26.setContentTitle(context.getText(R.string.yDiskNotifDownload)).setContentText(context.getText(R.string.yDiskNotifComplit) + " " + countDownload + " " + context.getText(R.string.yDiskNotifFiles)).setDefaults(16).setSmallIcon(R.drawable.ic_menu_download).setChannelId("com.cysavik.player").setContentIntent(contentIntent).setProgress(0, 0, false);
                    mBuilder26 = mNBuilder26.build();
                    NotificationChannel notificationChannel = new NotificationChannel("com.cysavik.player", "Player Dreams", 2);
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.createNotificationChannel(notificationChannel);
                    nm.notify(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder26);
                } else {
                    mBuilder = new NotificationCompat.Builder(context);
                    mBuilder.setContentTitle(context.getText(R.string.yDiskNotifDownload)).setContentText(context.getText(R.string.yDiskNotifComplit) + " " + countDownload + " " + context.getText(R.string.yDiskNotifFiles)).setDefaults(16).setSmallIcon(R.drawable.ic_menu_download).setContentIntent(contentIntent).setProgress(0, 0, false);
                    if (nm == null) {
                        nm = (NotificationManager) context.getSystemService("notification");
                    }
                    nm.notify(NOTIFICATION_INT_YDISK_DOWNLOAD, mBuilder.build());
                }
            }
        } catch (Throwable ta) {
            ta.printStackTrace();
        }
    }

    /**
     * Waits about 900 ms in three 300 ms sleeps on a pool thread, then posts the upload
     * notification on the UI thread. putFile and putFolder start it together with the first folder
     * check of a chain.
     */
    public static class setNotificationPutAsynk extends AsyncTask<Boolean, Boolean, Boolean> {
        Context context;

        public setNotificationPutAsynk(Context _context) {
            this.context = _context;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            try {
                Thread.currentThread().setName("setNotificationPutAsynk");
            } catch (Throwable th) {
            }
            try {
                TimeUnit.MILLISECONDS.sleep(300L);
                TimeUnit.MILLISECONDS.sleep(300L);
                TimeUnit.MILLISECONDS.sleep(300L);
                return null;
            } catch (Throwable th2) {
                th2.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // By now the chain may already have posted its own progress notification, and this
                // call replaces it with the same counters.
                ServiceYndexDisk.setNotificationPut(this.context);
                this.context = null;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
