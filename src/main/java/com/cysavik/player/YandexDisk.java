/*
 * Shows one remote WebDAV folder at a time, together with a sign-in form and a folder-pick mode
 * for uploads. adapterSignIn starts a testSignInAsynk, which sends a PROPFIND through the shared
 * client of ServiceYndexDisk and turns the reply into RowYandexDisk rows with getRowsOfWebdavXML.
 * On success its onPostExecute stores the rows in the static rowYandexDisk and the path in
 * nowPath; AdapterForYDisk draws straight from that list. Because the listing state and the send
 * hand-off are static, they outlive a recreated screen. Background tasks and the service reach the
 * live screen only through getInstance() and must expect null. Row actions hand the work to
 * ServiceYndexDisk, and the screen redraws when that service calls back.
 */
package com.cysavik.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysavik.player.service.ServiceFolderPlayer;
import com.cysavik.player.webdav.HttpPropFind;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * The WebDAV disk screen: a sign-in form (server address, user, password), the listing of one
 * remote folder with its item actions, and the folder picker of "send to disk". All transfers run
 * in ServiceYndexDisk, which reports back through getInstance(): barCircle, adapterForYndexDisk,
 * adapterSignIn and setTestDownloadOrPut.
 *
 * Remote paths: a folder is "/" or "/a/b/" (with the trailing slash), a file "/a/b/name.mp3".
 * Names are kept decoded; ServiceYndexDisk encodes them for its requests.
 */
public class YandexDisk extends Activity {
    private static final String TAG = "PlayerDreams::YandexDisk";
    /**
     * Set in onCreate. onDestroy clears it only while it still points to this instance, so a newer
     * screen created before the old one is destroyed keeps its reference.
     */
    private static YandexDisk sInstance = null;
    /**
     * -2 and -1 are the values of ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT, used for
     * all layout params here.
     */
    static int WC = -2;
    static int FP = -1;
    /**
     * Shared by every instance and never reset, so view ids keep growing across recreations and
     * list redraws. RelativeLayout rules only need them to be unique within the parent that uses
     * them.
     */
    private static int ID_AUTO_NEXT = 3546;

    /** Row types: 1 folder, 2 other file, 3 audio (played through the folder player), 4 video. */
    static final int TYPE_FOLDER = 1;
    static final int TYPE_FILE = 2;
    static final int TYPE_AUDIO = 3;
    static final int TYPE_VIDEO = 4;

    /** The listing of nowPath, folders first, then files in the order of nowSortigSelectDialog. */
    public static ArrayList<RowYandexDisk> rowYandexDisk;
    /** The folder shown. */
    static String nowPath = "/";
    /** The listing asked last; an earlier one that ends later is not shown. */
    private static testSignInAsynk nowListing = null;

    /**
     * The "send to disk" hand-off (Load.sendToYDisk, sendFolderToYDisk, DialogFolderCheck): the
     * screen opens in folder-pick mode, and the folder picked receives sendFilePath,
     * sendFolderPath or sendFilePathRow, uploaded with sendContext.
     */
    public static boolean isSelectFOLDER = false;
    public static String sendFilePath = null;
    public static String sendFolderPath = null;
    public static ArrayList<String> sendFilePathRow = null;
    /**
     * Held until clearSend. sendToFolder passes it as the context of the put calls and falls back
     * to this screen when it is null.
     */
    public static Context sendContext = null;

    /** Set by DialogSelectFolderYDisk to the folder picked for a move, as "/…/"; null if none. */
    public static String MOVE_FOLDER_NEW_PATH = null;

    /** Sort code of DialogGroupSong (0 name, 6 date, 9 size, 8 downloaded); -1 = not read yet. */
    public static int nowSortigSelectDialog = -1;

    /**
     * Built in setLayout and reads the static rowYandexDisk on every call. Replacing that list and
     * calling notifyDataSetChanged is therefore all it takes to show a new listing.
     */
    public BaseAdapter adapterForYndexDisk;
    /**
     * Made visible by a listing task and by the move, rename and create actions. A listing result
     * hides it, and so does a tap on it.
     */
    public ProgressBar barCircle;

    private SharedPreferences preferences;
    private RelativeLayout layoutMain;
    private RelativeLayout layoutTop;
    private TextView txtPath;
    private TextView txtState;
    private TextView txtEmpty;
    private TextView txtSelect;
    private ListView lv;
    private ScrollView layoutSignIn;
    private EditText edtURL;
    private EditText edtName;
    private EditText edtPass;
    private TextView txtSignInError;
    /** The upload queue size seen by the last setTestDownloadOrPut; a drop means an upload ended. */
    private int lastPutCount = 0;

    /**
     * The method is static synchronized, so it locks YandexDisk.class, the same lock onDestroy
     * takes for its conditional clear. Callers get null once the screen is gone and must check for
     * it.
     */
    public static synchronized YandexDisk getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Load.setLog(TAG, "onCreate");
        // Set before the layout is built and before setTestDownloadOrPut and adapterSignIn run
        // below, so a task started here already finds this screen.
        sInstance = this;
        try {
            // The display values are refreshed before setLayout sizes its views from Load. A
            // failure is only logged, and the layout is still built.
            Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The disk settings (prefYDiskURL, name, password) are read by setPreferencesSettings.
        if (!Load.isLoadStart || Load.prefYDiskURL == null) {
            Load.setPreferencesSettings(this);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means the sort code has not been read yet in this process. The stored preference is
        // read once; after that the static value set through DialogGroupSong is kept.
        if (nowSortigSelectDialog < 0) {
            nowSortigSelectDialog = preferences.getInt("prefSortingYDisk", 0);
        }
        // Errors in building the layout are logged, and the null check below decides whether the
        // screen can be shown.
        try {
            setLayout();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // layoutMain stays null only when setLayout fails before creating it; the screen then
        // closes instead of showing nothing.
        if (layoutMain != null) {
            setContentView(layoutMain);
        } else {
            finish();
            return;
        }
        try {
            // The service's own flag stops a second startService, which would otherwise deliver
            // another start command to an already running service.
            if (!ServiceYndexDisk.isServiceYDisk) {
                startService(new Intent(this, ServiceYndexDisk.class));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Tabs.setStatusBar(this);
        // Fills the state line from the service queues right away and sets lastPutCount to the
        // current upload count. The first real callback therefore compares against that count, not
        // against 0.
        setTestDownloadOrPut();
        // Without a stored user the form comes first; otherwise the last folder is listed again.
        if (Load.prefYDiskName == null || Load.prefYDiskName.length() == 0) {
            showSignIn(null);
        } else {
            adapterSignIn(nowPath);
        }
    }

    @Override
    public void onResume() {
        try {
            Load.setPreferencesDM(this, getWindowManager().getDefaultDisplay());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            if (adapterForYndexDisk != null) {
                // Rows are redrawn on return because getView reads the playing file, the running
                // download and its progress from the services each time it draws.
                adapterForYndexDisk.notifyDataSetChanged();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        Load.setLog(TAG, "onDestroy");
        // A hand-off not used by now is dropped, so the next opening starts in normal mode and the
        // sender's context is not kept.
        if (isFinishing()) {
            clearSend();
        }
        synchronized (YandexDisk.class) {
            // Takes the same class lock as getInstance, so a caller never sees the instance
            // cleared halfway through.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // On the form, Back returns to the list, but only when some listing exists. Without
            // one, the form is all the screen has and Back goes on to close it.
            if (layoutSignIn != null && layoutSignIn.getVisibility() == View.VISIBLE && rowYandexDisk != null) {
                hideSignIn();
                return;
            }
            // Climbs one folder: "/a/b/" lists "/a/", and at "/" the screen closes. nowPath
            // changes only when a listing succeeds, so pressing Back twice before the result
            // arrives asks for the same parent twice.
            if (nowPath != null && nowPath.length() > 1) {
                adapterSignIn(getParentPath(nowPath));
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * An instance method, but it advances the static counter, so ids stay unique across both
     * screens and adapter rows.
     */
    private int getNextId() {
        return ++ID_AUTO_NEXT;
    }

    // ------------------------------------------------------------------------------------------
    // Layout: top bar (progress circle, folder, menu), list, sign-in form, state line, pick bar.
    // ------------------------------------------------------------------------------------------

    private void setLayout() {
        // Top bar height in pixels is the height in mm times pixels per mm, truncated; 8 mm at 10
        // px/mm gives 80. A zero or negative result falls back to three standard text heights.
        int size = (int) ((double) Load.mmTopButtonHeight * Load.countPixelInMm);
        if (size <= 0) {
            size = Load.TEXT_STANDART_PX * 3;
        }
        // A tenth of the bar: with 80 px the margin is 8 and the progress circle and menu button
        // are 64 by 64.
        int intBarCircleMargin = size / 10;

        layoutMain = new RelativeLayout(this);
        layoutMain.setId(getNextId());
        layoutMain.setLayoutParams(new RelativeLayout.LayoutParams(FP, FP));
        layoutMain.setBackgroundColor(Load.prefThemeFonAlternativ);

        // top bar
        layoutTop = new RelativeLayout(this);
        layoutTop.setId(getNextId());
        if (Load.prefTheme == 0) {
            layoutTop.setBackgroundResource(R.drawable.border_for_selectlist);
        } else {
            layoutTop.setBackgroundResource(R.drawable.border_for_selectlist_white);
        }
        RelativeLayout.LayoutParams rllTop = new RelativeLayout.LayoutParams(FP, size);
        // -1 is the value of RelativeLayout.TRUE, as in every addRule call below.
        rllTop.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        layoutTop.setLayoutParams(rllTop);

        barCircle = new ProgressBar(this);
        barCircle.setId(getNextId());
        RelativeLayout.LayoutParams rllBar = new RelativeLayout.LayoutParams(size - 2 * intBarCircleMargin, size - 2 * intBarCircleMargin);
        rllBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        rllBar.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rllBar.setMargins(intBarCircleMargin, 0, 0, 0);
        barCircle.setLayoutParams(rllBar);
        // INVISIBLE rather than GONE keeps its space, so txtPath, anchored to its right, does not
        // shift when the circle appears.
        barCircle.setVisibility(View.INVISIBLE);
        // Tapping the circle only hides it.
        barCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barCircle.setVisibility(View.INVISIBLE);
            }
        });

        ImageView imgMenu = new ImageView(this);
        imgMenu.setId(getNextId());
        Load.setColorButton(this, R.drawable.butt_more);
        imgMenu.setImageResource(R.drawable.butt_more);
        RelativeLayout.LayoutParams rllMenu = new RelativeLayout.LayoutParams(size - 2 * intBarCircleMargin, size - 2 * intBarCircleMargin);
        rllMenu.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rllMenu.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rllMenu.setMargins(0, 0, intBarCircleMargin, 0);
        imgMenu.setLayoutParams(rllMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openMenu();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        txtPath = new TextView(this);
        txtPath.setId(getNextId());
        txtPath.setSingleLine(true);
        txtPath.setGravity(Gravity.CENTER);
        txtPath.setTextColor(Load.prefFontColor);
        txtPath.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        // Fills the space between the progress circle and the menu button, centred on one line.
        RelativeLayout.LayoutParams rllPath = new RelativeLayout.LayoutParams(FP, FP);
        rllPath.addRule(RelativeLayout.RIGHT_OF, barCircle.getId());
        rllPath.addRule(RelativeLayout.LEFT_OF, imgMenu.getId());
        txtPath.setLayoutParams(rllPath);

        layoutTop.addView(barCircle);
        layoutTop.addView(txtPath);
        layoutTop.addView(imgMenu);

        // pick bar (folder-pick mode only)
        txtSelect = new TextView(this);
        txtSelect.setId(getNextId());
        txtSelect.setText(getString(R.string.dialogPLMoveNewFolderSelect));
        txtSelect.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtSelect.setTextColor(Color.WHITE);
        txtSelect.setBackgroundColor(Color.DKGRAY);
        txtSelect.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtSelect.setGravity(Gravity.CENTER);
        txtSelect.setMinimumHeight(size);
        RelativeLayout.LayoutParams rllSelect = new RelativeLayout.LayoutParams(FP, WC);
        rllSelect.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        txtSelect.setLayoutParams(rllSelect);
        // Read here at build time. Afterwards hideSignIn sets it from isSelectFOLDER again, and
        // showSignIn hides it.
        txtSelect.setVisibility(isSelectFOLDER ? View.VISIBLE : View.GONE);
        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uploads into the folder being shown, not into a tapped row. The user walks
                    // into the target folder first, then taps this bar.
                    sendToFolder(nowPath);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // upload / download state line
        txtState = new TextView(this);
        txtState.setId(getNextId());
        txtState.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
        txtState.setTextColor(Load.prefFontColor);
        txtState.setGravity(Gravity.CENTER);
        txtState.setPadding(0, intBarCircleMargin, 0, intBarCircleMargin);
        RelativeLayout.LayoutParams rllState = new RelativeLayout.LayoutParams(FP, WC);
        rllState.addRule(RelativeLayout.ABOVE, txtSelect.getId());
        txtState.setLayoutParams(rllState);
        txtState.setVisibility(View.GONE);

        // list
        adapterForYndexDisk = new AdapterForYDisk(this);
        lv = new ListView(this);
        lv.setId(getNextId());
        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setFastScrollEnabled(true);
        RelativeLayout.LayoutParams rllLV = new RelativeLayout.LayoutParams(FP, FP);
        rllLV.addRule(RelativeLayout.BELOW, layoutTop.getId());
        // The list sits between the top bar and the state line, and the state line sits above the
        // pick bar.
        rllLV.addRule(RelativeLayout.ABOVE, txtState.getId());
        lv.setLayoutParams(rllLV);
        lv.setAdapter(adapterForYndexDisk);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    clickRow(pos);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    openItemMenu(pos);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        txtEmpty = new TextView(this);
        txtEmpty.setId(getNextId());
        txtEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        txtEmpty.setTextColor(Load.prefFontColor);
        txtEmpty.setText(getString(R.string.dialogEmpty));
        RelativeLayout.LayoutParams rllEmpty = new RelativeLayout.LayoutParams(WC, WC);
        rllEmpty.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        txtEmpty.setLayoutParams(rllEmpty);
        // Becomes visible only after a successful listing with no rows.
        txtEmpty.setVisibility(View.INVISIBLE);

        // The form is anchored below the top bar only and fills the rest of the screen, covering
        // the list, the state line and the pick bar.
        setLayoutSignIn(size);
        RelativeLayout.LayoutParams rllSignIn = new RelativeLayout.LayoutParams(FP, FP);
        rllSignIn.addRule(RelativeLayout.BELOW, layoutTop.getId());
        layoutSignIn.setLayoutParams(rllSignIn);

        // Children are drawn in the order they are added, so layoutSignIn, added last, is drawn
        // over everything else when visible.
        layoutMain.addView(layoutTop);
        layoutMain.addView(txtSelect);
        layoutMain.addView(txtState);
        layoutMain.addView(lv);
        layoutMain.addView(txtEmpty);
        layoutMain.addView(layoutSignIn);
        setPathTitle();
    }

    private void setLayoutSignIn(int size) {
        layoutSignIn = new ScrollView(this);
        layoutSignIn.setId(getNextId());
        layoutSignIn.setBackgroundColor(Load.prefThemeFonAlternativ);
        // Hidden until showSignIn.
        layoutSignIn.setVisibility(View.GONE);

        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(size / 2, size / 2, size / 2, size / 2);
        form.setLayoutParams(new ViewGroup.LayoutParams(FP, WC));

        form.addView(newFormLabel(getString(R.string.yDiskSignInURL)));
        edtURL = newFormEdit(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        form.addView(edtURL);
        form.addView(newFormLabel(getString(R.string.yDiskSignInName)));
        edtName = newFormEdit(InputType.TYPE_CLASS_TEXT);
        form.addView(edtName);
        form.addView(newFormLabel(getString(R.string.yDiskSignInPass)));
        // The password variation masks the typed characters.
        edtPass = newFormEdit(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(edtPass);

        // An empty label turned red for error text; it stays GONE until showSignIn gets a message.
        txtSignInError = newFormLabel("");
        txtSignInError.setTextColor(Color.rgb(230, 60, 60));
        txtSignInError.setVisibility(View.GONE);
        form.addView(txtSignInError);

        TextView butt = new TextView(this);
        butt.setText(getString(R.string.yDiskSignIn));
        butt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        butt.setTextColor(Color.WHITE);
        butt.setBackgroundColor(Color.DKGRAY);
        butt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        butt.setGravity(Gravity.CENTER);
        butt.setMinimumHeight(size);
        LinearLayout.LayoutParams llButt = new LinearLayout.LayoutParams(FP, WC);
        llButt.setMargins(0, size / 2, 0, 0);
        butt.setLayoutParams(llButt);
        butt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    signIn();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        form.addView(butt);
        layoutSignIn.addView(form);
    }

    private TextView newFormLabel(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        tv.setTextColor(Load.prefFontColor);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(FP, WC);
        // A top margin of half a standard text height separates each label from the field above
        // it.
        ll.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, 0);
        tv.setLayoutParams(ll);
        return tv;
    }

    private EditText newFormEdit(int inputType) {
        EditText edt = new EditText(this);
        edt.setSingleLine(true);
        edt.setInputType(inputType);
        edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        edt.setTextColor(Load.prefFontColor);
        edt.setLayoutParams(new LinearLayout.LayoutParams(FP, WC));
        return edt;
    }

    private void setPathTitle() {
        try {
            // At the root ("/" or shorter) the screen title is shown; otherwise the path itself,
            // e.g. "/Music/".
            String title = nowPath == null || nowPath.length() <= 1 ? getString(R.string.PreferencesPrefTitleYDisk) : nowPath;
            // In pick mode the title is prefixed with the send caption, e.g. "<send caption>:
            // /Music/".
            if (isSelectFOLDER) {
                title = getString(R.string.yDiskSendToYDisk) + ": " + title;
            }
            txtPath.setText(title);
        } catch (Throwable e) {
        }
    }

    // ------------------------------------------------------------------------------------------
    // Sign-in
    // ------------------------------------------------------------------------------------------

    /**
     * Shows the form filled with the stored settings; message (or null) is shown above the
     * button.
     */
    void showSignIn(String message) {
        try {
            // The fields are overwritten from Load's stored values on every call, so text typed
            // earlier is lost. The address falls back to the yDiskURL string resource.
            edtURL.setText(Load.prefYDiskURL != null ? Load.prefYDiskURL : getString(R.string.yDiskURL));
            edtName.setText(Load.prefYDiskName != null ? Load.prefYDiskName : "");
            edtPass.setText(Load.prefYDiskPass != null ? Load.prefYDiskPass : "");
            if (message != null && message.length() > 0) {
                txtSignInError.setText(message);
                txtSignInError.setVisibility(View.VISIBLE);
            } else {
                txtSignInError.setVisibility(View.GONE);
            }
            // Hides the list, the empty text and the pick bar; hideSignIn restores the list and
            // pick bar, and a later listing sets the empty text again.
            layoutSignIn.setVisibility(View.VISIBLE);
            lv.setVisibility(View.INVISIBLE);
            txtEmpty.setVisibility(View.INVISIBLE);
            txtSelect.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void hideSignIn() {
        try {
            // txtEmpty is not restored here. onPostExecute sets it after calling this, and Back
            // from the form leaves it hidden.
            layoutSignIn.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            txtSelect.setVisibility(isSelectFOLDER ? View.VISIBLE : View.GONE);
        } catch (Throwable e) {
        }
    }

    /**
     * Stores the form as Load.setPreferencesSettings reads it (the address in the default
     * preferences, user and password in the private "spec" file, the password encoded with
     * Function.getPassToSave), drops the client so the next request uses the new settings, and
     * lists the root.
     */
    private void signIn() {
        String url = edtURL.getText().toString().trim();
        // Every trailing slash is removed, so an address ending in "//" loses both, and the
        // address is stored in one form whatever the user typed.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        String name = edtName.getText().toString().trim();
        // The password is not trimmed, so spaces at either end stay part of it.
        String pass = edtPass.getText().toString();
        // An empty address falls back to the default from the string resource.
        if (url.length() == 0) {
            url = getString(R.string.yDiskURL);
        }
        // commit writes synchronously, so the stored settings are in place before the listing
        // below starts.
        preferences.edit().putString("prefYDiskURL", url).commit();
        SharedPreferences prefs = getSharedPreferences("spec", Context.MODE_PRIVATE);
        // The password is stored encoded by Function.getPassToSave, and an empty one is stored as
        // "". Load keeps the plain text in memory below.
        prefs.edit().putString("prefYDiskName", name)
                .putString("prefYDiskPass", pass.length() > 0 ? Function.getPassToSave(pass, Load.md5("solsolsol123987" + Load.SDK_INT)) : "")
                .commit();
        Load.prefYDiskURL = url;
        Load.prefYDiskName = name;
        Load.prefYDiskPass = pass;
        // A null client makes testSignInAsynk build a new one with ServiceYndexDisk.newWebdav from
        // the new address before its request.
        ServiceYndexDisk.mHttpClient = null;
        txtSignInError.setVisibility(View.GONE);
        // Always starts at the root, since the folder shown may not exist for the new account.
        adapterSignIn("/");
    }

    // ------------------------------------------------------------------------------------------
    // Listing
    // ------------------------------------------------------------------------------------------

    /**
     * Lists a folder and shows it: the path given, or the folder shown now when null. A 401 opens
     * the sign-in form with the refusal message.
     */
    public void adapterSignIn(String parentPathOrNull) {
        Load.setLog(TAG, "adapterSignIn " + parentPathOrNull);
        try {
            // The new task is stored in nowListing before it runs, so a listing still running from
            // earlier is ignored when it ends. The thread pool executor lets it run beside other
            // tasks instead of waiting behind them on the serial executor.
            String path = parentPathOrNull == null ? nowPath : parentPathOrNull;
            (nowListing = new testSignInAsynk(getFolderPath(path))).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** "", "/", "a", "/a", "/a/" and "a//b" give "/", "/", "/a/", "/a/", "/a/" and "/a/b/". */
    static String getFolderPath(String path) {
        if (path == null) {
            return "/";
        }
        // Wraps the path in slashes and collapses runs: "a//b" becomes "/a//b/" then "/a/b/", and
        // "" becomes "//" then "/". The loop is needed because one replace turns "///" into "//".
        String p = ("/" + path.trim() + "/");
        while (p.indexOf("//") >= 0) {
            p = p.replace("//", "/");
        }
        return p;
    }

    /** "/a/b/" gives "/a/", "/a/" gives "/". */
    static String getParentPath(String folder) {
        String p = getFolderPath(folder);
        if (p.length() <= 1) {
            return "/";
        }
        // Drops the trailing slash and cuts after the last one: "/a/b/" gives "/a/b" then "/a/". A
        // file path works too, since getFolderPath first makes "/a/x.mp3" into "/a/x.mp3/", which
        // gives "/a/".
        p = p.substring(0, p.length() - 1);
        return p.substring(0, p.lastIndexOf("/") + 1);
    }

    /**
     * PROPFIND (depth 1) of one folder with the shared client of ServiceYndexDisk, parsed with its
     * parsers into rows. The result is "NOT_LOGIN" for a 401, "NOT_FOUND" for a 404 below the
     * root, "ERROR" for another failure, else the body.
     */
    public static class testSignInAsynk extends AsyncTask<Boolean, Boolean, String> {
        /**
         * Already normalised by adapterSignIn; onPostExecute copies it into nowPath on success.
         */
        String path;
        /**
         * Filled in the background and read in onPostExecute on the UI thread. It stays null when
         * the reply held no success, which onPostExecute treats as a connection failure.
         */
        ArrayList<RowYandexDisk> rows = null;

        public testSignInAsynk(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread. The class is static and keeps no screen reference, so it asks
            // getInstance each time because the screen may be recreated while the task runs.
            try {
                if (YandexDisk.getInstance() != null) {
                    YandexDisk.getInstance().barCircle.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
            }
        }

        @Override
        protected String doInBackground(Boolean... params) {
            try {
                // Names the pool thread so it can be told apart in thread dumps.
                Thread.currentThread().setName("testSignInAsynk");
            } catch (Throwable th) {
            }
            try {
                // The client is built lazily from the stored address; signIn and a 401 set it to
                // null so that it is rebuilt here.
                if (ServiceYndexDisk.mHttpClient == null) {
                    ServiceYndexDisk.newWebdav(Uri.parse(Load.prefYDiskURL));
                }
                // Spaces become %20 before Function.getRusToInternet is applied, because names in
                // rows are kept decoded.
                HttpPropFind httpPropFind = new HttpPropFind(Function.getRusToInternet(this.path.replace(" ", "%20")));
                HttpResponse response = ServiceYndexDisk.mHttpClient.execute(ServiceYndexDisk.mTargetHost, httpPropFind, ServiceYndexDisk.mHttpContext);
                // The whole body is read before the status checks, with lines joined by CRLF. The
                // stream is closed in finally even when reading fails, and with no entity the body
                // stays empty.
                StringBuilder xml = new StringBuilder();
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            xml.append(line).append("\r\n");
                        }
                    } finally {
                        instream.close();
                    }
                }
                // Checked first, so a refused login is reported as such whatever the body says.
                if (response.getStatusLine().getStatusCode() == 401) {
                    return "NOT_LOGIN";
                }
                // A 404 at the root is not mapped here. onPostExecute answers NOT_FOUND by listing
                // "/", so mapping the root too would repeat that request endlessly; a missing root
                // falls through to ERROR.
                if (response.getStatusLine().getStatusCode() == 404 && !this.path.equals("/")) {
                    return "NOT_FOUND";
                }
                // A WebDAV PROPFIND succeeds with 207 Multi-Status, so success is detected by "200
                // OK" inside the body's propstat rather than by the HTTP status.
                if (xml.indexOf("200 OK") >= 0) {
                    this.rows = getRowsOfWebdavXML(xml.toString(), this.path);
                    // The body is returned only as a non-error string; onPostExecute decides by
                    // rows, not by this text.
                    return xml.toString();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Reached on any exception and on a reply without "200 OK", e.g. a 500 or an
            // unreachable host.
            return "ERROR";
        }

        @Override
        protected void onPostExecute(String result) {
            YandexDisk yd = YandexDisk.getInstance();
            // A result from a listing superseded by a newer adapterSignIn is dropped. The newer
            // task will hide the progress circle when it ends.
            if (yd == null || this != nowListing) {
                return;
            }
            try {
                // Hidden first, so every outcome below ends the progress display.
                yd.barCircle.setVisibility(View.INVISIBLE);
                if ("NOT_LOGIN".equals(result)) {
                    // Dropping the client makes the next request rebuild it from whatever the form
                    // stores.
                    ServiceYndexDisk.mHttpClient = null;
                    Load.toastShow(yd, yd.getString(R.string.yDiskSignInError), Toast.LENGTH_LONG);
                    yd.showSignIn(yd.getString(R.string.yDiskSignInError));
                } else if ("NOT_FOUND".equals(result)) {
                    // The folder is gone (deleted or moved elsewhere): the root is listed instead.
                    yd.adapterSignIn("/");
                } else if (this.rows == null) {
                    // The toast always appears. The form replaces the list only when nothing has
                    // been listed yet or the form is already up; otherwise the old listing and
                    // nowPath stay as they were.
                    Load.toastShow(yd, yd.getString(R.string.yDiskSignInErrorConnect), Toast.LENGTH_LONG);
                    if (rowYandexDisk == null || yd.layoutSignIn.getVisibility() == View.VISIBLE) {
                        yd.showSignIn(yd.getString(R.string.yDiskSignInErrorConnect));
                    }
                } else {
                    // The only place nowPath and the shown rows change, so a failed listing never
                    // leaves them out of step.
                    nowPath = this.path;
                    rowYandexDisk = this.rows;
                    yd.hideSignIn();
                    yd.setPathTitle();
                    yd.adapterForYndexDisk.notifyDataSetChanged();
                    // A new folder always opens at its first row.
                    yd.lv.setSelection(0);
                    yd.txtEmpty.setVisibility(rowYandexDisk.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows of a depth-1 listing of folder path. The first collection of the listing is the folder
     * itself and is skipped, as DialogSelectFolderYDisk does.
     */
    static ArrayList<RowYandexDisk> getRowsOfWebdavXML(String xml, String path) {
        ArrayList<RowYandexDisk> rows = new ArrayList<>();
        // Names of the sub-folders come from the service's parser. Index 0 is skipped, and each
        // row path is the parent plus name plus slash: "/a/" and "b" give "/a/b/". This relies on
        // path ending in "/", which getFolderPath ensures.
        ArrayList<String> folders = ServiceYndexDisk.getCatalogOfWebdavXML(xml);
        if (folders != null) {
            for (int i = 1; i < folders.size(); i++) {
                rows.add(new RowYandexDisk(path + folders.get(i) + "/", folders.get(i), TYPE_FOLDER, "", ""));
            }
        }
        // Each entry gives the name at index 0, the MIME type at 1 and the length in bytes at 2,
        // as the calls below use them.
        ArrayList<String[]> files = ServiceYndexDisk.getFilesParamsOfWebdavXML(xml);
        if (files != null) {
            for (String[] f : files) {
                String length = "";
                try {
                    // The shown size is formatted by Load.getFileSize. An unparsable length leaves
                    // it "", but the raw trimmed text still goes to the row for the copy check and
                    // the size sort.
                    length = Load.getFileSize(Long.parseLong(f[2].trim()));
                } catch (Throwable e) {
                }
                String absolutePath = path + f[0];
                RowYandexDisk row = new RowYandexDisk(absolutePath, f[0], getTypeOfFile(f[0], f[1]), length, f[2].trim(), f[3], getLocalPath(absolutePath), false, false, false);
                // Local-copy flags are read now so the icons are right on the first draw.
                setLocalCopy(row);
                rows.add(row);
            }
        }
        // Sorted once here; openSort sorts again after the sort dialog closes.
        sortRows(rows);
        return rows;
    }

    private static int getTypeOfFile(String name, String mime) {
        // Video is checked first by name only. Audio is next, by name or by a MIME type starting
        // "audio", so "x.bin" sent as "audio/mpeg" counts as audio.
        if (Load.isVideo(name)) {
            return TYPE_VIDEO;
        }
        if (OpenFolder.isMusic(name) || (mime != null && mime.startsWith("audio"))) {
            return TYPE_AUDIO;
        }
        return TYPE_FILE;
    }

    /**
     * The local copy ServiceYndexDisk's download writes: the remote path mirrored under
     * getLocalPathOfYDisk, with the name cleaned by getReplaceWebDavToFileSD.
     */
    static String getLocalPath(String absolutePath) {
        try {
            // Splits at the last slash: for "/a b/x.mp3" the folder part "/a b/" is mirrored under
            // the local root, and "/x.mp3" is cleaned by getReplaceWebDavToFileSD. Any "%20" in
            // the folder part becomes a space.
            int i = absolutePath.lastIndexOf("/");
            File folder = new File(ServiceYndexDisk.getLocalPathOfYDisk().getAbsolutePath() + absolutePath.substring(0, i + 1).replace("%20", " "));
            return new File(folder, ServiceYndexDisk.getReplaceWebDavToFileSD(absolutePath.substring(i))).getAbsolutePath();
        } catch (Throwable e) {
            // Any failure gives "". setLocalCopy treats that as having no local copy, and playRow
            // then asks for a download.
            return "";
        }
    }

    /** Re-reads the local copy of a file row: present, of the remote length, not older. */
    static void setLocalCopy(RowYandexDisk row) {
        try {
            // isChange is reset on each read, so a row flagged by playRow is read once more by
            // getView and then not again until it is flagged anew.
            row.isChange = false;
            // For folders and rows without a local path, the copy flags are left as they were.
            if (row.type == TYPE_FOLDER || row.localPath == null || row.localPath.length() == 0) {
                return;
            }
            File f = new File(row.localPath);
            row.isLocalCopy = f.isFile();
            // Compared as decimal text with the remote length, e.g. "1048576". A copy still being
            // written is shorter, so it does not count as complete.
            row.isLocalCopyLength = row.isLocalCopy && String.valueOf(f.length()).equals(row.lengthSource);
            row.isLocalCopyDate = false;
            try {
                // The remote date text is parsed by the Date(String) constructor. An unparsable
                // date throws and leaves the flag false.
                row.isLocalCopyDate = row.isLocalCopy && f.lastModified() >= new Date(row.date).getTime();
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
        }
    }

    /** Folders first by name, then files in the order of nowSortigSelectDialog. */
    static void sortRows(ArrayList<RowYandexDisk> rows) {
        if (rows == null) {
            return;
        }
        // A code not read yet (negative) sorts files by name.
        final int sort = nowSortigSelectDialog < 0 ? 0 : nowSortigSelectDialog;
        Collections.sort(rows, new Comparator<RowYandexDisk>() {
            @Override
            public int compare(RowYandexDisk a, RowYandexDisk b) {
                boolean fa = a.type == TYPE_FOLDER;
                boolean fb = b.type == TYPE_FOLDER;
                // Folders always come before files, whatever the sort code.
                if (fa != fb) {
                    return fa ? -1 : 1;
                }
                // c stays 0 for folders and for codes other than 6, 9 and 8, so the name decides.
                int c = 0;
                if (!fa) {
                    if (sort == 6) {
                        // date modified, newest first
                        c = String.valueOf(b.dateSorting).compareTo(String.valueOf(a.dateSorting));
                    } else if (sort == 9) {
                        // length, largest first
                        c = Long.compare(toLong(b.lengthSource), toLong(a.lengthSource));
                    } else if (sort == 8) {
                        // downloaded first, latest download first
                        long la = a.isLocalCopy ? new File(a.localPath).lastModified() : 0;
                        // A row without a copy counts as 0 and sorts after every downloaded row;
                        // rows without copies then fall back to name order.
                        long lb = b.isLocalCopy ? new File(b.localPath).lastModified() : 0;
                        c = Long.compare(lb, la);
                    }
                }
                // The name is the tie-break for every sort. String.valueOf makes a null name
                // compare as the text "null" instead of throwing.
                return c != 0 ? c : String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
            }
        });
    }

    private static long toLong(String s) {
        // null or non-numeric text gives 0, so rows of unknown size sort last under the size sort.
        try {
            return Long.parseLong(s.trim());
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Called by ServiceYndexDisk when an upload or download starts or ends: the state line shows
     * the queues, local copies are re-read, and the folder is listed again once an upload has
     * left the queue.
     */
    public void setTestDownloadOrPut() {
        try {
            String state = "";
            // With 3 uploads queued while "x.mp3" is sending, the line reads "<upload caption>
            // (3): x.mp3".
            int put = ServiceYndexDisk.rowFilePut.size();
            if (put > 0) {
                state = getString(R.string.yDiskNotifPut) + " (" + put + ")";
                if (ServiceYndexDisk.NOW_PUT_FILE != null && ServiceYndexDisk.NOW_PUT_FILE.length() > 0) {
                    state += ": " + ServiceYndexDisk.NOW_PUT_FILE;
                }
            }
            String download = ServiceYndexDisk.nowDownloadFilePath;
            if (download != null && download.length() > 0) {
                if (state.length() > 0) {
                    state += "\n";
                }
                // The count is the queued downloads plus the queued play downloads plus 1 for the
                // one running: 2 and 0 queued give "(3)". Only the file name after the last slash
                // is shown.
                state += getString(R.string.yDiskNotifDownload) + " (" + (ServiceYndexDisk.rowDownload.size() + ServiceYndexDisk.rowDownloadPlay.size() + 1) + "): " + download.substring(download.lastIndexOf("/") + 1);
            }
            txtState.setText(state);
            txtState.setVisibility(state.length() > 0 ? View.VISIBLE : View.GONE);
            // Counts of 3 then 2 mean an upload left the queue; 2 then 3 do not. The relist below
            // then shows the uploaded file.
            boolean isPutEnd = put < lastPutCount;
            lastPutCount = put;
            // Every row is re-read, because a finished download changes its icon and play action.
            if (rowYandexDisk != null) {
                for (int i = 0; i < rowYandexDisk.size(); i++) {
                    setLocalCopy(rowYandexDisk.get(i));
                }
            }
            adapterForYndexDisk.notifyDataSetChanged();
            // No relisting while the form is up, since a successful listing would hide the form
            // under the user.
            if (isPutEnd && layoutSignIn.getVisibility() != View.VISIBLE) {
                adapterSignIn(null);
            }
        } catch (Throwable e) {
        }
    }

    // ------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------

    private RowYandexDisk getRow(int pos) {
        // A position outside the current list gives null, and callers then do nothing.
        if (rowYandexDisk != null && pos >= 0 && pos < rowYandexDisk.size()) {
            return rowYandexDisk.get(pos);
        }
        return null;
    }

    private void clickRow(int pos) {
        RowYandexDisk row = getRow(pos);
        if (row == null) {
            return;
        }
        // Folders open in every mode, so in pick mode the user can walk to the target. Files do
        // nothing in pick mode.
        if (row.type == TYPE_FOLDER) {
            adapterSignIn(row.absolutePath);
        } else if (!isSelectFOLDER) {
            if (row.type == TYPE_AUDIO || row.type == TYPE_VIDEO) {
                playRow(row);
            } else {
                openItemMenu(pos);
            }
        }
    }

    /**
     * As ServiceFolderPlayer.createNextMPFolderYDisk: a complete local copy plays in the folder
     * player; otherwise a play download is asked, which starts playing while it loads.
     */
    private void playRow(RowYandexDisk row) {
        // Read again first, so a download finished since the listing is played locally.
        setLocalCopy(row);
        if (row.isLocalCopy & row.isLocalCopyLength) {
            OpenFolder.CODE_MP_FOLDER = 1;
            OpenFolder.createMPNew(getApplicationContext(), row.localPath, "play", 0, false, true);
        } else {
            // Flags the row so getView reads its local state again on the next draw while the play
            // download runs.
            row.isChange = true;
            ServiceYndexDisk.setDownload(getApplicationContext(), row.absolutePath, true);
        }
        adapterForYndexDisk.notifyDataSetChanged();
    }

    private void openItemMenu(int pos) {
        final RowYandexDisk row = getRow(pos);
        // No item menu in pick mode, where only folder navigation and the pick bar apply.
        if (row == null || isSelectFOLDER) {
            return;
        }
        // items and codes grow together, so the dialog index maps to a fixed action code even when
        // Play is absent. For a plain file, index 0 is code 2, download.
        final boolean isFolder = row.type == TYPE_FOLDER;
        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<Integer> codes = new ArrayList<>();
        if (row.type == TYPE_AUDIO || row.type == TYPE_VIDEO) {
            items.add(getString(R.string.contextMenuFolderArtistPlay));
            codes.add(1);
        }
        items.add(getString(R.string.dialogCloudSelectToDownload));
        codes.add(2);
        items.add(getString(R.string.dialogPLMoveNewFolderTitle));
        codes.add(3);
        items.add(getString(isFolder ? R.string.dialogFileRenameFolder : R.string.dialogFileRenameFile));
        codes.add(4);
        items.add(getString(isFolder ? R.string.dialogFileDeleteFolder : R.string.contextMenuDelete));
        codes.add(5);
        new AlertDialog.Builder(this).setTitle(row.name).setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int code = codes.get(which);
                    if (code == 1) {
                        playRow(row);
                    } else if (code == 2) {
                        if (isFolder) {
                            // A folder is downloaded as a whole. For a file the false flag asks
                            // for a plain download, unlike the playing download of playRow.
                            ServiceYndexDisk.setDownloadFolder(getApplicationContext(), row.absolutePath);
                        } else {
                            ServiceYndexDisk.setDownload(getApplicationContext(), row.absolutePath, false);
                        }
                    } else if (code == 3) {
                        moveRow(row);
                    } else if (code == 4) {
                        renameRow(row);
                    } else if (code == 5) {
                        if (isFolder) {
                            // This screen is passed as the context of the delete.
                            ServiceYndexDisk.deleteFolder(YandexDisk.this, row.absolutePath);
                        } else {
                            ServiceYndexDisk.deleteFile(YandexDisk.this, row.absolutePath);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Picks the target with DialogSelectFolderYDisk (MOVE_FOLDER_NEW_PATH) and moves with the
     * four-parameter rename of ServiceYndexDisk: a file as {folder, name, name, target}, a folder
     * as {folder path, "", name, target}.
     */
    private void moveRow(final RowYandexDisk row) {
        // Cleared before the dialog opens, so closing it without a pick leaves null and nothing is
        // moved.
        MOVE_FOLDER_NEW_PATH = null;
        DialogSelectFolderYDisk dialog = new DialogSelectFolderYDisk(this, nowPath);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                try {
                    // Read and cleared at once, so a later dismissal cannot reuse an old pick.
                    String target = MOVE_FOLDER_NEW_PATH;
                    MOVE_FOLDER_NEW_PATH = null;
                    // A move into the item's own parent is skipped. For file "/a/x.mp3" the added
                    // "/" gives parent "/a/"; folder "/a/b/" also gives "/a/". A target of "/a/"
                    // does nothing in either case.
                    if (target == null || target.equals(getFolderPath(getParentPath(row.absolutePath + (row.type == TYPE_FOLDER ? "" : "/"))))) {
                        return;
                    }
                    barCircle.setVisibility(View.VISIBLE);
                    if (row.type == TYPE_FOLDER) {
                        new ServiceYndexDisk.renameFolderAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, row.absolutePath, "", row.name, target);
                    } else {
                        // For file "/a/x.mp3", getParentPath of "/a/x.mp3/" gives the folder
                        // "/a/", and the name is passed twice because it does not change.
                        new ServiceYndexDisk.renameFilesAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getParentPath(row.absolutePath + "/"), row.name, row.name, target);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * The three-parameter renames of ServiceYndexDisk take the parent from the first parameter
     * without its last segment, so a file goes as "path/" and a folder as its path.
     */
    private void renameRow(final RowYandexDisk row) {
        final EditText text = new EditText(this);
        text.setSingleLine(true);
        text.setText(row.name);
        text.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        new AlertDialog.Builder(this)
                .setTitle(getString(row.type == TYPE_FOLDER ? R.string.dialogFileRenameFolder : R.string.dialogFileRenameFile))
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String name = text.getText().toString().trim();
                            // An empty name, an unchanged name or one containing "/" closes the
                            // dialog without any request.
                            if (name.length() == 0 || name.equals(row.name) || name.indexOf("/") >= 0) {
                                return;
                            }
                            barCircle.setVisibility(View.VISIBLE);
                            if (row.type == TYPE_FOLDER) {
                                new ServiceYndexDisk.renameFolderAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, row.absolutePath, row.name, name);
                            } else {
                                // File "/a/x.mp3" goes as "/a/x.mp3/", so dropping the last
                                // segment leaves "/a/x.mp3" as the old path.
                                new ServiceYndexDisk.renameFilesAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, row.absolutePath + "/", row.name, name);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void createNewFolder() {
        final EditText text = new EditText(this);
        text.setSingleLine(true);
        text.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialogFileCreateFolder))
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String name = text.getText().toString().trim();
                            // An empty name or one containing "/" is ignored; the folder is
                            // created inside the folder shown.
                            if (name.length() == 0 || name.indexOf("/") >= 0) {
                                return;
                            }
                            barCircle.setVisibility(View.VISIBLE);
                            new ServiceYndexDisk.createNewFolderAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nowPath, name);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openMenu() {
        final String[] items = new String[]{
                getString(R.string.menuSortTitle),
                getString(R.string.dialogFileCreateFolder),
                getString(R.string.yDiskDialogFullSize),
                getString(R.string.contextMenuFolderSongRefresh),
                getString(R.string.yDiskSignIn)};
        // Indexes follow the order of items above: sort, new folder, storage size, refresh,
        // sign-in.
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == 0) {
                        openSort();
                    } else if (which == 1) {
                        createNewFolder();
                    } else if (which == 2) {
                        new ServiceYndexDisk.storageSizeAsynk(YandexDisk.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (which == 3) {
                        // null relists the folder shown without changing it.
                        adapterSignIn(null);
                    } else if (which == 4) {
                        // Opens the form with the stored values and no message.
                        showSignIn(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    private void openSort() {
        DialogGroupSong dialog = new DialogGroupSong(this, DialogGroupSong.SORTING_CLASS_YDISK);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                try {
                    // Re-sorted on every dismissal. sortRows reads nowSortigSelectDialog as the
                    // dialog left it, and a cancelled dialog leaves the same order.
                    sortRows(rowYandexDisk);
                    adapterForYndexDisk.notifyDataSetChanged();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uploads the hand-off into folder through ServiceYndexDisk's put methods, with the sender's
     * context (its dialogs then show over the sender), and goes back to the sender. A local folder
     * goes into a remote folder of its own name.
     */
    private void sendToFolder(String folder) {
        Context context = sendContext != null ? sendContext : this;
        // The single file, the list and the folder are independent checks, so a hand-off carrying
        // more than one sends all of them.
        if (sendFilePath != null) {
            ServiceYndexDisk.putFile(context, sendFilePath, folder, getMime(sendFilePath));
        }
        if (sendFilePathRow != null) {
            for (int i = 0; i < sendFilePathRow.size(); i++) {
                ServiceYndexDisk.putFile(context, sendFilePathRow.get(i), folder, getMime(sendFilePathRow.get(i)));
            }
        }
        if (sendFolderPath != null) {
            // Local "/sdcard/Music/Rock" sent into "/a/" goes to "/a/Rock", with "audio/mpeg"
            // passed as the type.
            ServiceYndexDisk.putFolder(context, sendFolderPath, folder + new File(sendFolderPath).getName(), "audio/mpeg");
        }
        // Cleared before finish, so onDestroy's clearSend finds nothing left, and a new opening of
        // the screen starts in normal mode.
        clearSend();
        finish();
    }

    private static void clearSend() {
        // Also ends pick mode, which hides the pick bar and the title prefix on the next layout.
        isSelectFOLDER = false;
        sendFilePath = null;
        sendFolderPath = null;
        sendFilePathRow = null;
        sendContext = null;
    }

    private static String getMime(String path) {
        String mime = null;
        try {
            // The JDK guesses the type from the name's extension and returns null when it has none
            // for it. A music name it does not know gets "audio/mpeg", and anything else gets
            // "application/octet-stream".
            mime = URLConnection.guessContentTypeFromName(new File(path).getName());
        } catch (Throwable e) {
        }
        if (mime == null && OpenFolder.isMusic(path)) {
            mime = "audio/mpeg";
        }
        return mime != null ? mime : "application/octet-stream";
    }

    // ------------------------------------------------------------------------------------------
    // List adapter
    // ------------------------------------------------------------------------------------------

    public class AdapterForYDisk extends BaseAdapter {
        private Context context;

        public AdapterForYDisk(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            try {
                // A null list throws here and gives 0, so the list is empty before the first
                // listing.
                return rowYandexDisk.size();
            } catch (Exception ignored) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return rowYandexDisk.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on each call and convertView is not reused, so each draw
            // takes fresh ids from getNextId.
            RelativeLayout rr = new RelativeLayout(context);
            try {
                RowYandexDisk row = rowYandexDisk.get(position);
                // A row flagged by playRow reads its local copy again before it is drawn.
                if (row.isChange) {
                    setLocalCopy(row);
                }
                // Rows are nine tenths of the top bar height: 80 px gives 72.
                int size = (int) (Load.mmTopButtonHeight * Load.countPixelInMm);
                if (size <= 0) {
                    size = Load.TEXT_STANDART_PX * 3;
                }
                size = size - size / 10;
                rr.setMinimumHeight(size);
                // Compares the remote path with the download the service is running now.
                boolean isDownload = row.absolutePath.equals(ServiceYndexDisk.nowDownloadFilePath);
                // A row counts as playing only while the folder player plays from the disk and its
                // local path matches, ignoring case.
                boolean isPlay = ServiceFolderPlayer.isYdisk && row.localPath != null && row.localPath.length() > 0
                        && row.localPath.equalsIgnoreCase(ServiceFolderPlayer.absolutePathForPlay);
                if (isPlay) {
                    rr.setBackgroundResource(R.drawable.border_for_lv);
                } else if (Load.prefTheme == 0) {
                    rr.setBackgroundResource(R.drawable.border_for_lv_shadow);
                }

                ImageView img = new ImageView(context);
                img.setId(getNextId());
                // Icon priority is folder, then download running, then complete local copy, then
                // cloud.
                if (row.type == TYPE_FOLDER) {
                    img.setImageResource(R.drawable.folder_32);
                } else if (isDownload) {
                    img.setImageResource(R.drawable.ic_menu_download);
                } else if (row.isLocalCopy && row.isLocalCopyLength) {
                    img.setImageResource(R.drawable.butt_play_small);
                } else {
                    img.setImageResource(R.drawable.butt_cloud);
                }
                RelativeLayout.LayoutParams rllImg = new RelativeLayout.LayoutParams(size, size);
                rllImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                rllImg.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                img.setLayoutParams(rllImg);
                rr.addView(img);

                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(size / 5, 0, size / 5, 0);
                RelativeLayout.LayoutParams rllTexts = new RelativeLayout.LayoutParams(FP, WC);
                rllTexts.addRule(RelativeLayout.RIGHT_OF, img.getId());
                rllTexts.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                texts.setLayoutParams(rllTexts);

                TextView txtName = new TextView(context);
                txtName.setText(row.name);
                txtName.setSingleLine(true);
                txtName.setTextColor(Load.prefFontColor);
                txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
                texts.addView(txtName);

                if (row.type != TYPE_FOLDER) {
                    String info = row.length;
                    // The short date, when the row has one, follows the size on the info line.
                    if (row.dateSmall != null) {
                        info += "   " + row.dateSmall;
                    }
                    // Progress uses integer division, bytes times 100 over length: 512000 of
                    // 2048000 gives 25%. The length check keeps it from dividing by zero before
                    // the length is known.
                    if (isDownload && ServiceYndexDisk.nowDownloadLength > 0) {
                        info += "   " + (ServiceYndexDisk.nowDownloadByte * 100 / ServiceYndexDisk.nowDownloadLength) + "%";
                    }
                    TextView txtInfo = new TextView(context);
                    txtInfo.setText(info);
                    txtInfo.setSingleLine(true);
                    txtInfo.setTextColor(Load.prefFontColor);
                    txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    texts.addView(txtInfo);
                }
                rr.addView(texts);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return rr;
        }
    }
}
