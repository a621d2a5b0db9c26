/*
 * Shows a scrollable dialog of headphone entries read from the default SharedPreferences under
 * numbered "headsetali_N_..." keys. Each entry becomes a card with a title, an icon, a
 * description, a spec list, a hidden large picture and an order button that opens the entry's web
 * link. The constructor builds everything through setLayoutMain, which seeds one sample entry if
 * none exist, fills the cards with setDate and starts a one-time background refresh; that refresh
 * can rewrite the stored entries from a remote list and then rebuild the cards. Pictures are
 * cached as files named by a hash of their URL. Missing pictures go into a static queue that a
 * background task downloads, and its progress callback repaints the matching view by index. Static
 * flags tie both background tasks to the dialog's onStart and onStop.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Dialog built entirely in code. Card views are kept in lists ordered by entry number, so
 * background downloads, which only carry an entry index, can find the view to repaint.
 */
public class DialogHeadSet extends Dialog {
    /**
     * Used to create views, read resources and preferences, and start the browser activity.
     */
    Context context;

    private TextView txtItemTitle;
    private ScrollView scroll;
    private LinearLayout layout0;
    private LinearLayout layoutMain;
    /**
     * Short aliases for the layout size constants used throughout the view building below.
     */
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

    /**
     * Small icon of each card, in the order setDate creates them, so entry N sits at position N-1;
     * updateImage and updateImageError look views up by that position.
     */
    private ArrayList<ImageView> rowImageView=new ArrayList<ImageView>();
    /**
     * Large picture of each card, parallel to rowImageView with the same indexing; each starts
     * GONE and is made visible by openImageBig or updateImageBig1.
     */
    private ArrayList<ImageView> rowImageViewBig1=new ArrayList<ImageView>();
    /**
     * Static download queue shared by all instances and by every image download task. Each element
     * is {entry index as text, image URL, "no" until a downloader claims it and then "yes",
     * "small" or "big1"}. Clearing, adding and claiming are done while holding the list's own
     * lock.
     */
    private static ArrayList<String[]> rowURLtoDownload = new ArrayList<String[]>(); // создание списка для закачки картинок из интернета

    /**
     * Set in onStop and cleared in onStart; both background tasks check it inside their read loops
     * and quit early. Being static, it affects tasks started by any instance of the dialog.
     */
    private static boolean STOP_LOAD_IMAGE_OF_INTERNET = false;
    /**
     * True from onPreExecute to onPostExecute of an image download task. openImageBig starts a new
     * downloader only when this is false, because a running one rereads the queue size on every
     * pass and reaches newly added entries anyway.
     */
    private static boolean IS_LOAD_IMAGE_OF_INTERNET = false;

    /**
     * The title feature must be requested before setContentView, and setLayoutMain must finish
     * building layout0 before it is set as the content view.
     */
    public DialogHeadSet(Context context) {
        super(context);
        this.context=context;

        requestWindowFeature(Window.FEATURE_NO_TITLE); // без заголовка окна
        // Window background drawable gives the dialog its frame; the title bar below uses a
        // matching drawable.
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        // главный layout
        setLayoutMain();

        setContentView(layout0); // установка на экран основного layout

    }

    /**
     * Returns the current counter and then increments it, so ids run 701, 702, 703 and so on and
     * no two views in this dialog share one. RelativeLayout rules such as BELOW and RIGHT_OF refer
     * to siblings by these ids.
     */
    private int getIntId(){
        return id++;
    }
    int id =700+1;

    /**
     * Builds the root: a title bar, a thin separator and a ScrollView holding layoutMain.
     * testNullHeadset runs before setDate so that a first open already finds entry 1.
     * updateHeadSetInternet runs last because its result handler clears and refills layoutMain,
     * which must already exist by then.
     */
    private void setLayoutMain(){
        // главный layout
        layout0 = new LinearLayout(context);
        layout0.setId(getIntId());
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        LayoutParams lpLayout0 = new LayoutParams(FP, FP);
        // Width is 90% of the display width; for example, 1080 - 1080/10 = 972 px. The minimum
        // width is set as well, so the view stays at least that wide even when its content is
        // narrower.
        lpLayout0.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layout0.setLayoutParams(lpLayout0);
        // просто задник для установки листов заголовка и листы
        layoutMain = new LinearLayout(context);
        layoutMain.setId(getIntId());
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity(Gravity.CENTER);
        LayoutParams lpLayoutMain = new LayoutParams(FP, FP);
        lpLayoutMain.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layoutMain.setLayoutParams(lpLayoutMain);
        // скрол для частей меню
        scroll=new ScrollView(context);
        scroll.setId(getIntId());
        LayoutParams lpScroll=new LayoutParams(FP, WC);
        lpScroll.width = Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10);
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        scroll.setLayoutParams(lpScroll); // добавление параметров скролу
        scroll.addView(layoutMain);

        // Seeds entry 1 with sample data when its title is empty; setDate stops at the first empty
        // title, so without this a first run would show no cards.
        testNullHeadset();
        // заполнение данными новыми
        setDate();

        // Title bar text comes from a string resource and is drawn in bold white on its own
        // background drawable.
        txtItemTitle = new TextView(context);
        txtItemTitle.setText(context.getString(R.string.PreferencesTopPrefHeadSetAli));
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtItemTitle.setPadding(5, 5, 5, 5);
        txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);
        LayoutParams lpItemTitle=new LayoutParams(FP, WC);
        txtItemTitle.setLayoutParams(lpItemTitle);

        if (txtItemTitle!=null) {
            layout0.addView(txtItemTitle);
            layout0.addView(newSeparatorTitle());
        }
        if (scroll!=null) layout0.addView(scroll);

        // Starts the network refresh after the cards exist; the static flag inside keeps it from
        // running again for later dialogs.
        updateHeadSetInternet();
    }

    /**
     * Reads entries 1, 2, 3 and so on from preferences until the first empty title. For each one
     * it adds a card, an order button and a separator to layoutMain, then adds a close button
     * after the last entry. It resets both view lists and the download queue first, so it can run
     * again after the refresh task has emptied layoutMain. Icons already on disk are painted at
     * once; the others are queued, and a download task starts after the loop.
     */
    private void setDate(){
        String text;
            
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        LayoutParams lpItem=null;

        // кнопка закрытия
        TextView button1 = new TextView(context);
        button1.setTextColor(Color.WHITE);
        button1.setSingleLine();
        button1.setGravity(Gravity.CENTER);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP2_PX);
        button1.setText(context.getString(R.string.dialogClose));
        button1.setBackgroundResource(R.drawable.border_for_button);
        lpItem=new LayoutParams(FP, WC);
        // Close button margins: text size on the left and right, half the text size on top and
        // bottom.
        int width = Load.TEXT_STANDART_PX;
        int height = Load.TEXT_STANDART_PX/2;
        lpItem.setMargins(width, height, width, height);
        button1.setLayoutParams(lpItem);
        // обработка кнопки закрыть
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure from dismissing is swallowed, so a click on the button cannot crash
                // the app.
                try {
                    close();
                } catch(Exception e) {
                } catch (Error err) {
                }
            }
        });

        // Clearing restarts the indices at 0 for the cards about to be built. The queue is cleared
        // under its lock because a download task may be walking it at the same moment.
        rowImageView.clear(); // очистка массива
        rowImageViewBig1.clear();
        synchronized (rowURLtoDownload) { rowURLtoDownload.clear(); }
        // Chooses which language variant of the text_ and pay_ keys is read; the sample entry and
        // the refresh task write "ru" and "en" variants, and any other value yields empty text and
        // price.
        final String lang = context.getString(R.string.languare); // текущий язык
        String srt0,srt1,srt2,srt3,srt5,srt6,srt8,srt9,srt10,srt11,srt12,srt13,srt14;
        // бесконечный цикл пока не кончатся настрйки
        boolean isTest=false;
        String headPhone_text,headPhone_href;
        int headPhoneInt=0;
        // headPhoneInt counts up from 1. The loop ends when a title is empty or reading it throws.
        // A Throwable raised while building a card is swallowed and the loop simply moves on to
        // the next number.
        while (!isTest) {
            headPhoneInt++;
            // заголовок
            try {
                text=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_title", "");
            } catch(Throwable e) {
                isTest=true;
                continue;
            }
            try {
                // Example: with three stored entries, cards are built for 1, 2 and 3, title 4 is
                // empty, isTest is set and the loop exits with headPhoneInt equal to 4.
                if ((text!=null)&&(text.length()>0)) {
                    srt0=text;
                    // текст в отдельном языке
                    text=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_text_"+lang, "");
                    headPhone_text=text;
                    // прайс в отдельном языке
                    text=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_pay_"+lang, "");
                    srt1=text;
                    // параметры
                    srt2=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_resist", ""); //сопротивление
                    srt3=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_sensit", ""); // чувствительность
                    srt8=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_interface", ""); // тип интерфейса
                    srt9=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_length", ""); // длина
                    srt11=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_water", ""); // влагостойкий
                    srt10=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_afc", ""); // диапазон ч
                    srt12=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_button", ""); // кнопки
                    srt13=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_mic", ""); // микрофон
                    srt14=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_shum", ""); // шумоизоляция
                    // href
                    text=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_href", "");
                    headPhone_href=text;
                    //картинки
                    srt5=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_foto0", "");//url0
                    srt6=preferences.getString("headsetali_"+String.valueOf(headPhoneInt)+"_foto1", "");//url1

                    // параметры в нужном формате
                    if (srt11.equalsIgnoreCase("-")) {
                        srt11="";
                    } else if (srt11.equalsIgnoreCase("yes")) {
                        srt11=context.getString(R.string.dialogHeadSetyes);
                    } else {
                        srt11=context.getString(R.string.dialogHeadSetno);
                    } 
                    if (srt13.equalsIgnoreCase("-")) {
                        srt13="";
                    } else if (srt13.equalsIgnoreCase("yes")) {
                        srt13=context.getString(R.string.dialogHeadSetyes);
                    } else {
                        srt13=context.getString(R.string.dialogHeadSetno);
                    }
                    if (srt14.equalsIgnoreCase("-")) {
                        srt14="";
                    } else if (srt14.equalsIgnoreCase("yes")) {
                        srt14=context.getString(R.string.dialogHeadSetyes);
                    } else {
                        srt14=context.getString(R.string.dialogHeadSetno);
                    }

                    // пункт меню обертка
                    RelativeLayout layout1 = new RelativeLayout(context);
                    lpItem = new LayoutParams(FP,WC);
                    // Card margins: 1% of the smaller display side on the left and right, half the
                    // text size on top and bottom; for example, a 1080 px side gives 10 px.
                    width = Load.DISPLAY_MAIN_MIN / 100;
                    height = Load.TEXT_STANDART_PX/2;
                    int right = Load.DISPLAY_MAIN_MIN / 100;
                    int buttom = Load.TEXT_STANDART_PX/2;
                    lpItem.setMargins(width, height, right, buttom);
                    layout1.setLayoutParams(lpItem);
                    // Final copies captured by this card's click listeners, so each card keeps its
                    // own link, index and picture URLs after the loop variables change.
                    final String href=headPhone_href;
                    // Zero-based position of this card: entry 1 maps to 0. It matches the card's
                    // slot in rowImageView and rowImageViewBig1, since both get one view per card
                    // in entry order, and it is the index stored in the download queue.
                    final int itemIndex=headPhoneInt-1;
                    final String foto1=srt6;
                    final String foto0=srt5;
                    // Tapping the card, its title, its body, its text or its specs opens the
                    // entry's link through openURL; only the icon behaves differently.
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch (Throwable e) {
                            }
                        }

                    });

                    // название пункта меню
                    TextView item1 = newItemMenu(srt0);
                    item1.setId(getIntId());
                    item1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch (Throwable e) {
                            }
                        }
                    });
                    // часть, крттинка и тексты
                    RelativeLayout layout10 = new RelativeLayout(context);
                    layout10.setId(getIntId());
                    RelativeLayout.LayoutParams lpLayout10 = new RelativeLayout.LayoutParams(FP, WC);
                    int left=Load.DISPLAY_MAIN_MIN/100;
                    int top=Load.TEXT_STANDART_PX/2;
                    right=Load.DISPLAY_MAIN_MIN/100;
                    buttom=Load.TEXT_STANDART_PX/2;
                    lpLayout10.setMargins(left, top, right, buttom);
                    lpLayout10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Places the icon-and-description row under the title through the title's id.
                    lpLayout10.addRule(RelativeLayout.BELOW, item1.getId());
                    layout10.setLayoutParams(lpLayout10);
                    layout10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch (Throwable e) {
                            }
                        }
                    });
                    // добавление картинки главной
                    ImageView im0 = new ImageView(context);
                    im0.setId(getIntId());
                    RelativeLayout.LayoutParams lpIM = new RelativeLayout.LayoutParams(WC,WC);
                    // The icon is a square one seventh of the larger display side; for example,
                    // 1920 / 7 = 274 px.
                    lpIM.width= Load.DISPLAY_MAIN_MAX /7;
                    lpIM.height= Load.DISPLAY_MAIN_MAX / 7;
                    lpIM.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    im0.setLayoutParams(lpIM);
                    // Tapping the icon toggles the large picture, loaded from foto1, and repaints
                    // the small icon from foto0, which falls back to the placeholder when that
                    // file is not on disk.
                    im0.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openImageBig(itemIndex,foto1);
                                updateImage(itemIndex, foto0);
                            } catch (Throwable e) {
                            }
                        }
                    });
                    // Added before any painting, because updateImage finds the view by itemIndex
                    // in this list.
                    rowImageView.add(im0); // добавляем индекс в массив
                    // картинка пункта
                    try {
                        // If the cached file exists, the icon is painted now. Otherwise the URL is
                        // queued with status "no" and kind "small", and the bundled placeholder
                        // stays until the download's progress callback repaints it.
                        File pathFoto = getURLtoFile(foto0);
                        if ((pathFoto!=null)&&(pathFoto.exists())) { // если существует фаил картинки
                            updateImage(itemIndex, foto0);
                        } else {
                            synchronized (rowURLtoDownload) { rowURLtoDownload.add(new String[]{String.valueOf(itemIndex), foto0, "no","small"}); } // номер итем, ссылка на иконку, статус, малая иконка
                            im0.setImageDrawable(context.getResources().getDrawable(R.drawable.butt_headset));
                        }
                    } catch (Throwable e) {}

                    // текст к картинке
                    TextView item10 = new TextView(context);
                    item10.setText(headPhone_text);
                    item10.setId(getIntId());
                    item10.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
                    item10.setTextColor(Color.BLACK);
                    item10.setGravity(Gravity.LEFT);
                    RelativeLayout.LayoutParams lpText10 = new RelativeLayout.LayoutParams(FP,WC);
                    left=Load.DISPLAY_MAIN_MIN/100;
                    top=0;
                    right=Load.DISPLAY_MAIN_MIN/100;
                    buttom=0;
                    lpText10.setMargins(left, top, right, buttom);
                    // Description sits to the right of the icon through the icon's id, filling the
                    // rest of the row.
                    lpText10.addRule(RelativeLayout.RIGHT_OF, im0.getId());
                    item10.setLayoutParams(lpText10);
                    item10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch (Throwable e) {
                            }
                        }
                    });
                    // доп параметры
                    text="";
                    if (srt2.length()>0) {
                         text+=context.getString(R.string.dialogHeadSetResist);
                         text+=": "+srt2;
                    }
                    if (srt3.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetSensit);
                         text+=": "+srt3;
                    }
                    if (srt9.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetLength);
                         text+=": "+srt9;
                    }
                    if (srt11.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetWater);
                         text+=": "+srt11;
                    }
                    if (srt10.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetAFC);
                         text+=": "+srt10;
                    }
                    if (srt12.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetButton);
                         text+=": "+srt12;
                    }
                    if (srt13.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetMic);
                         text+=": "+srt13;
                    }
                    if (srt14.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetShum);
                         text+=": "+srt14;
                    }
                    if (srt1.length()>0) {
                         text+="\n"+context.getString(R.string.dialogHeadSetPay);
                         text+=": "+srt1;
                    }

                    TextView item11 = new TextView(context);
                    item11.setText(text);
                    item11.setId(getIntId());
                    item11.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
                    item11.setTextColor(Color.BLACK);
                    item11.setGravity(Gravity.LEFT);
                    RelativeLayout.LayoutParams lpText11 = new RelativeLayout.LayoutParams(FP,WC);
                    left=Load.DISPLAY_MAIN_MIN/100;
                    top=Load.TEXT_STANDART_PX/2;
                    right=Load.DISPLAY_MAIN_MIN/100;
                    buttom=0;
                    lpText11.setMargins(left, top, right, buttom);
                    // Spec text goes under the icon row and is aligned left, using the row's id.
                    lpText11.addRule(RelativeLayout.BELOW, layout10.getId());
                    lpText11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    item11.setLayoutParams(lpText11);
                    item11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch (Throwable e) {
                            }
                        }
                    });

                    // большая иконка
                    ImageView imBig1 = new ImageView(context);
                    imBig1.setId(getIntId());
                    RelativeLayout.LayoutParams lpIMBig1 = new RelativeLayout.LayoutParams(WC,WC);
                    // The large picture is a square of 4/5 of the smaller display side; for
                    // example, 1080 - 1080/5 = 864 px. It is centered under the spec text and
                    // hidden until opened.
                    lpIMBig1.width= Load.DISPLAY_MAIN_MIN - Load.DISPLAY_MAIN_MIN/5;
                    lpIMBig1.height= Load.DISPLAY_MAIN_MIN - Load.DISPLAY_MAIN_MIN/5;
                    lpIMBig1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpIMBig1.addRule(RelativeLayout.BELOW, item11.getId());
                    imBig1.setLayoutParams(lpIMBig1);
                    imBig1.setVisibility(View.GONE);
                    // Stored at the same position as im0 in rowImageView, so one index serves both
                    // lists.
                    rowImageViewBig1.add(imBig1); // добавляем индекс в массив


                    // собиратор всех обектов
                    layout1.addView(item1);
                    layout10.addView(im0);
                    layout10.addView(item10);
                    layout1.addView(layout10);
                    layout1.addView(item11);
                    layout1.addView(imBig1);

                    // кнопка заказать
                    TextView button10 = new TextView(context);
                    button10.setTextColor(Color.WHITE);
                    button10.setSingleLine();
                    button10.setGravity(Gravity.CENTER);
                    button10.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
                    button10.setText(context.getString(R.string.dialogHeadSetButtonPay));
                    button10.setBackgroundResource(R.drawable.border_for_button_order);
                    LayoutParams lpItem10=new LayoutParams(FP, WC);
                    // Order button margins: three times the text size on the left and right, none
                    // on top, a third of the text size on the bottom.
                    int width10 = Load.TEXT_STANDART_PX*3;
                    int height10 = 0;
                    int right10 = Load.TEXT_STANDART_PX*3;
                    int left10 = Load.TEXT_STANDART_PX/3;
                    lpItem10.setMargins(width10, height10, right10, left10);
                    button10.setLayoutParams(lpItem10);
                    button10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                openURL(href);
                            } catch(Exception e) {
                            } catch (Error err) {
                            }
                        }
                    });

                    // добавление на экран
                    layoutMain.addView(layout1);
                    layoutMain.addView(button10);
                    layoutMain.addView(newSeparator()); // разделитель
                } else {isTest=true;}

            } catch(Throwable e) {
            }
        }
        // headPhoneInt stays at 1 only when the very first title is empty, which means there is
        // nothing to show, so the dialog dismisses itself.
        if (headPhoneInt<2) {
            this.dismiss();
        }
        
        // The close button is added after the loop so it ends up below the last entry.
        layoutMain.addView(button1);

        // Starts a downloader only when this pass queued at least one missing icon.
        if ((rowURLtoDownload!=null)&&(rowURLtoDownload.size()>0)) { // закачиваем кактинки которых небыло
            // The thread pool executor lets this task run alongside the refresh task instead of
            // waiting behind it on AsyncTask's serial executor; doInBackground does not read the 0
            // argument.
            new asyncGetInternetImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0); // закачка с интернета
        }
    }

    /**
     * Title view: bold, standard text size, pinned top-left inside the card, with margins of 1% of
     * the smaller display side horizontally and a third of the text size vertically.
     */
    private TextView newItemMenu(String name){
        TextView newItem = new TextView(context);
        newItem.setText(name);
        newItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        newItem.setTextColor(Color.BLACK);
        newItem.setGravity(Gravity.LEFT);
        newItem.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams lpItem = new RelativeLayout.LayoutParams(FP,WC);
        int left=Load.DISPLAY_MAIN_MIN/100;
        int top=Load.TEXT_STANDART_PX/3;
        int right = Load.DISPLAY_MAIN_MIN/100;
        int buttom = Load.TEXT_STANDART_PX/3;
        lpItem.setMargins(left, top, right, buttom);
        lpItem.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newItem.setLayoutParams(lpItem);
        return newItem;
    }
    /**
     * Smaller text view. A positive above id places it below that view; a positive right id places
     * it to the right of that view, and otherwise it aligns to the parent's left. Zero works as
     * "no rule" because ids here start at 701.
     */
    private TextView newItemMenuSmall(String name,int above,int right){
        TextView newItem = new TextView(context);
        newItem.setText(name);
        newItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_DOWN_PX);
        newItem.setTextColor(Color.BLACK);
        newItem.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams lpItem = new RelativeLayout.LayoutParams(FP,WC);
        if (above>0) lpItem.addRule(RelativeLayout.BELOW, above);
        if (right>0) lpItem.addRule(RelativeLayout.RIGHT_OF, right);
        else lpItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        newItem.setLayoutParams(lpItem);
        return newItem;
    }
    /**
     * A 3 px bar drawn with the separator drawable, with 5 px above and below; one follows each
     * entry's order button.
     */
    private LinearLayout newSeparator() {
        LinearLayout ls = new LinearLayout(context);
        ls.setBackgroundResource(R.drawable.border_for_spector);
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(FP, 3);
        lpButton.height = 3;
        lpButton.setMargins(0, 5, 0, 5);
        ls.setLayoutParams(lpButton);
        return ls;
    }
    /**
     * A 3 px dark-gray line with no margins, used only under the title bar.
     */
    private LinearLayout newSeparatorTitle() {
        LinearLayout ls = new LinearLayout(context);
        ls.setBackgroundColor(Color.DKGRAY);
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(FP, 3);
        lpButton.height = 3;
        ls.setLayoutParams(lpButton);
        return ls;
    }


    // функция обновления картинки на экране для малой
    private void updateImage(int itemPosition,String url){
        try {
            // A null or too-short list means the cards were rebuilt or the dialog was stopped
            // since the request was made.
            if (rowImageView!=null) {if ((rowImageView.size()>0)&&(rowImageView.size()>itemPosition)) {
                File pathFoto = getURLtoFile(url); // адрес скаченной картинки
                rowImageView.get(itemPosition).setScaleType(ImageView.ScaleType.CENTER_CROP); // масштабирование по центру
                // предварительное уменьшение размера изображения средствами Bitmap
                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
                // and allocates no pixels.
                onlyBoundsOptions.inJustDecodeBounds = true;
                // получаем только сами границы изображения
                BitmapFactory.decodeFile(pathFoto.getAbsolutePath(), onlyBoundsOptions);
                // The sample size doubles while both sides, divided by it, are still at least a
                // third of the display. Example: a 2000x1500 image on a 1080x1920 display has
                // limits 360 and 640; at 1 both pass, at 2 (1000 and 750) both pass, at 4 the
                // height gives 375 < 640, so the size is 4.
                int inSampleSize = 1;
                while (((onlyBoundsOptions.outWidth/inSampleSize >= Load.DISPLAY_MAIN_WIDTH/3) & (onlyBoundsOptions.outHeight/inSampleSize >= Load.DISPLAY_MAIN_HEIGHT/3))) inSampleSize *= 2;
                // устанавливаем необходимый параметр масштабирования
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = inSampleSize;
                // изображение больше не требуется для хранения
                bitmapOptions.inPurgeable = true;
                String js = pathFoto.getAbsolutePath(); // путь до картинки
                // Decodes at the sample size, then scales to an exact square; a 1920 px display
                // height gives 640x640, and false turns off filtering during scaling. A missing or
                // unreadable file makes this step fail and go to the Throwable catch.
                Bitmap image = Bitmap.createScaledBitmap( BitmapFactory.decodeFile(js, bitmapOptions),Load.DISPLAY_MAIN_HEIGHT / 3,Load.DISPLAY_MAIN_HEIGHT / 3 , false);
                // делаем ее фоновой
                BitmapDrawable background = new BitmapDrawable(image);
                background.setGravity(Gravity.FILL);
                rowImageView.get(itemPosition).setBackgroundDrawable(background);
                rowImageView.get(itemPosition).setImageDrawable(context.getResources().getDrawable(R.drawable.null_1px)); // 1пиксельная картинка вместо скола
            }}
        } catch(OutOfMemoryError e) {
            // Running out of memory shows a notice through Load instead of the placeholder.
            Load.toatsOutOfMemory(context);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any other failure, such as a missing file after a failed download, shows the bundled
            // placeholder icon.
            updateImageError(itemPosition,url);
        }
    }
    // функция обновления картинки на экране если ошибка
    private void updateImageError(int itemPosition,String url){
        try {
            if (rowImageView!=null) {if ((rowImageView.size()>0)&&(rowImageView.size()>itemPosition)) {
                rowImageView.get(itemPosition).setImageDrawable(context.getResources().getDrawable(R.drawable.butt_headset));
            }}
        } catch(OutOfMemoryError e) {
            Load.toatsOutOfMemory(context);
        } catch (Throwable e) {
        }
    }
    // запись картинки в большую
    private void updateImageBig1(int itemPosition,String url){
        try {
            if (rowImageViewBig1!=null) {if ((rowImageViewBig1.size()>0)&&(rowImageViewBig1.size()>itemPosition)) {
                File pathFoto = getURLtoFile(url); // адрес скаченной картинки
                rowImageViewBig1.get(itemPosition).setScaleType(ImageView.ScaleType.CENTER_CROP); // масштабирование по центру
                // предварительное уменьшение размера изображения средствами Bitmap
                BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                onlyBoundsOptions.inJustDecodeBounds = true;
                // получаем только сами границы изображения
                BitmapFactory.decodeFile(pathFoto.getAbsolutePath(), onlyBoundsOptions);
                int inSampleSize = 1;
                while (((onlyBoundsOptions.outWidth/inSampleSize >= Load.DISPLAY_MAIN_WIDTH) & (onlyBoundsOptions.outHeight/inSampleSize >= Load.DISPLAY_MAIN_HEIGHT))) inSampleSize *= 2;
                // устанавливаем необходимый параметр масштабирования
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = inSampleSize;
                // изображение больше не требуется для хранения
                bitmapOptions.inPurgeable = true;
                String js = pathFoto.getAbsolutePath(); // путь до картинки
                // Scaled to the same square size as the view's layout params set in setDate, so
                // the background exactly fills the view.
                Bitmap image = Bitmap.createScaledBitmap( BitmapFactory.decodeFile(js, bitmapOptions),Load.DISPLAY_MAIN_MIN - Load.DISPLAY_MAIN_MIN/5, Load.DISPLAY_MAIN_MIN - Load.DISPLAY_MAIN_MIN/5, false);
                // делаем ее фоновой
                BitmapDrawable background = new BitmapDrawable(image);
                background.setGravity(Gravity.FILL);
                rowImageViewBig1.get(itemPosition).setBackgroundDrawable(background);
                rowImageViewBig1.get(itemPosition).setImageDrawable(context.getResources().getDrawable(R.drawable.null_1px)); // 1пиксельная картинка вместо скола
                rowImageViewBig1.get(itemPosition).setVisibility(View.VISIBLE);
            }}
        } catch(OutOfMemoryError e) {
            Load.toatsOutOfMemory(context);
        } catch (Throwable e) {
        }
    }
    // открыть или скрыть большую картинку
    private void openImageBig(int itemPosition,String url){
        try {
            if (rowImageViewBig1.get(itemPosition).getVisibility()==View.VISIBLE)
                rowImageViewBig1.get(itemPosition).setVisibility(View.GONE);
            else {
                File pathFoto = getURLtoFile(url); // адрес скаченной картинки
                if ((pathFoto!=null)&&(pathFoto.exists())) { // если существует фаил картинки
                    updateImageBig1(itemPosition,url);
                } else {
                    synchronized (rowURLtoDownload) { rowURLtoDownload.add(new String[]{String.valueOf(itemPosition), url, "no","big1"}); } // номер итем, ссылка на картинку, статус, большая картинка
                    rowImageViewBig1.get(itemPosition).setImageDrawable(context.getResources().getDrawable(R.drawable.butt_headset)); // ставим пустую картинку на всякий случай
                    rowImageViewBig1.get(itemPosition).setVisibility(View.VISIBLE);
                }
                // скачиваем большую картинку
                if (!IS_LOAD_IMAGE_OF_INTERNET) if ((rowURLtoDownload!=null)&&(rowURLtoDownload.size()>0)) {
                    new asyncGetInternetImage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0); // закачка с интернета
                }
            }
        } catch (Throwable e) {
        }
    }
    /**
     * Dismissing triggers onStop, which stops the downloads and drops the view lists.
     */
    private void close(){
        this.dismiss();
    }

    /**
     * Opens only http and https links in a browser. Links with another scheme, with no scheme, or
     * that fail to parse are ignored, and a failure to start the activity, such as no matching
     * app, is swallowed.
     */
    private void openURL(String url){
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ((scheme==null)||!(scheme.equalsIgnoreCase("http")||scheme.equalsIgnoreCase("https"))) return;
            Intent k = new Intent(Intent.ACTION_VIEW);
            k.addCategory(Intent.CATEGORY_BROWSABLE);
            k.setData(uri);
            context.startActivity(k);
        } catch (Throwable e) {
        }
    }

    // получить из ссылки фаил в папке где храняться картинки
    private File getURLtoFile(String url) {
        File file = null;
        try {
            String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.cysavik.player/cache/headsetali"; // путь картинок
            File d = new File(LOCAL_PATH);
            if (!d.exists()) d.mkdirs(); // создание пути
            String name = getURLtoImageName(url);
            file = new File(d, name); // путь + имя фала
        } catch (Throwable e) {
        }
        return file;
    }
    // функция получения имени картинки по ее url
    private String getURLtoImageName(String url) {
        String img="";
        try{
            img= Load.md5(url)+".jpg";
        } catch (Throwable e) {}
        return img;
    }

    // тестовый массив для проверки
    private void testNullHeadset(){
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String text=preferences.getString("headsetali_1_title", "");
            if ((text==null)||(text.length()==0)) { // если пустой тогда оздание теста
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_title","Xiaomi Piston").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_text_ru","Низкий уровень искажений и супер чистое качество звука. Не запутываются, не рвутся. Одни из лучших на наш взгляд.").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_text_en","Low distortion and super clear sound quality. Do not get confused, do not rush. One of the best in our opinion.").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_pay_ru","690 руб.").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_pay_en","10$").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_resist","32").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_sensit","98").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_interface","3.5mm").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_length","1.25m").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_water","no").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_afc","20 - 20000 Hz").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_button","3").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_mic","yes").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_shum","yes").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_href","http://alipromo.com/redirect/cpa/o/AFFILIATE_ID_PLACEHOLDER/").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_foto0","http://headset-catalog.example/player/headset/xiaomi_3/xiaomi_3_0.jpg").commit();
                preferences.edit().putString("headsetali_" + String.valueOf(1) + "_foto1","http://headset-catalog.example/player/headset/xiaomi_3/xiaomi_3_1.jpg").commit();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Static, so the refresh runs at most once while the class stays loaded, whatever the number
     * of dialogs. It is set before the task starts, so a second dialog opened during the refresh
     * does not start another one.
     */
    private static boolean isTestUpdateHeadSetInternet=false; // запускалось ли уже обновление списка наушников
    private void updateHeadSetInternet(){ // запуск обновления списка наушников
        try {
            if (!isTestUpdateHeadSetInternet) { // если обновление ещё не запускалось
                isTestUpdateHeadSetInternet=true;
                new updateHeadSetInternetAsync(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,false); // запуск обновления списка наушников
            }
        } catch (Throwable e) {}
    }
    /**
     * Background refresh: fetches a version number and compares it with the stored
     * "headsetali_version". If the remote one is newer, it fetches the full list, blanks the old
     * entries and writes the new ones, then sets isUpdate so onPostExecute rebuilds the cards.
     * Only onPostExecute touches views.
     */
    private class updateHeadSetInternetAsync extends AsyncTask<Boolean,Boolean,Boolean> {
        Context context;
        private updateHeadSetInternetAsync(Context context) {
            this.context=context;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Boolean doInBackground(Boolean... args) {
            try{ Thread.currentThread().setName("updateHeadSetInternetAsync"); } catch (Throwable e) {} // присвоение имени потоку
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing stored version counts as 0, so any positive remote version triggers a
                // download.
                int intVersion=preferences.getInt("headsetali_version", 0);
                String url="http://www.headset-catalog.example/player/headset/allheadsetversion";
                HttpURLConnection urlc = null;
                BufferedReader in = null;
                try {
                    urlc = (HttpURLConnection) (new URL(url).openConnection());
                    urlc.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    urlc.setRequestMethod("GET");
                    urlc.connect();
                    in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                    String inputLine;
                    String xml="";
                    // Reads the whole reply line by line; the stop flag ends the task with no
                    // changes.
                    while ((inputLine = in.readLine()) != null)
                    {
                        if (STOP_LOAD_IMAGE_OF_INTERNET) return null;
                        xml+=inputLine+"\r\n";
                    }

                    in.close();
                    // Keeps only digits and dots, then parses an int; for example, a body of
                    // "12\r\n" becomes "12" and then 12. A parse failure goes to the catch, which
                    // returns false.
                    versionNew=Integer.parseInt(xml.replaceAll("[^0-9.]",""));

                    in.close();
                    if (urlc!=null) urlc.disconnect();
                } catch (Exception e) {
                    return false;
                } finally {
                    try { if (in!=null) in.close(); } catch (IOException e) {}
                    if (urlc!=null) urlc.disconnect();
                }

                // Nothing is downloaded or rewritten when the stored version is equal to or newer
                // than the remote one.
                if (intVersion>=versionNew) { // если версия самая новая то выходим
                    return false;
                }

                String getAllUpdate=null;

                // запрос на поучение всех листов
                url="http://www.headset-catalog.example/player/headset/allheadset";
                // Second request: the whole list as one text body, read the same way.
                try { // закачка с интернета
                    urlc = (HttpURLConnection) (new URL(url).openConnection());
                    urlc.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    urlc.setRequestMethod("GET");
                    urlc.connect();
                    in = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
                    String inputLine;
                    String xml="";
                    while ((inputLine = in.readLine()) != null) {
                        if (STOP_LOAD_IMAGE_OF_INTERNET) return null;
                        xml+=inputLine+"\r\n";
                    }
                    in.close();

                    in.close();
                    if (urlc!=null) urlc.disconnect();
                    getAllUpdate=xml;
                } catch (final Exception e) {
                    return false;
                } finally {
                    try { if (in!=null) in.close(); } catch (IOException e) {}
                    if (urlc!=null) urlc.disconnect();
                }

                // An empty reply stops the task before any stored entry is touched.
                if ((getAllUpdate==null)||(getAllUpdate.length()<=0)) {
                    return null;
                }

                // Splits the body on '#': each record is the text before a '#'. Example: "A#B#C"
                // gives ["A","B"], because text after the last '#' has no terminator and is
                // dropped.
                ArrayList<String> addPlaylist=new ArrayList<>(); // массив элементов листов
                String parseStr=getAllUpdate;
                try{
                    int cursor=0;
                    do { // для каждого элемента, разделённого '#'
                        int index1=parseStr.indexOf("#",cursor);
                        if (index1<0) break;
                        if (STOP_LOAD_IMAGE_OF_INTERNET) return null;
                        addPlaylist.add(parseStr.substring(cursor, index1)); // индекс старта и индекс конца
                        cursor=index1+1;
                    } while (cursor<parseStr.length());
                } catch (Exception e) {
                }
                // When no record was found, the task stops before clearing, so the stored entries
                // remain.
                if (addPlaylist.size()<=0) {
                    return null;
                }

                // очистка старых записей до первой пустой
                if (addPlaylist.size()>0) {
                    // Blanks every field of entries 1, 2 and so on up to the first empty title, at
                    // most 100. New records are written from 1 upward and setDate stops at the
                    // first empty title, so blanking keeps entries from an older, longer list from
                    // showing after a shorter one.
                    for (int i=0;i<100;i++) {
                        try {
                            String intIndex=String.valueOf(i+1);
                            String text=preferences.getString("headsetali_"+intIndex+"_title", "");
                            if ((text==null)||(text.length()<=0)) break;
                            preferences.edit().putString("headsetali_" + intIndex + "_title", "").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_text_ru","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_text_en","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_pay_ru","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_pay_en","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_resist","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_sensit","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_interface","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_length","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_water","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_afc","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_button","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_mic","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_shum","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_href","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_foto0","").commit();
                            preferences.edit().putString("headsetali_" + intIndex + "_foto1","").commit();
                        } catch (Throwable e) {}
                    }
                }

                try{
                    // Record i is stored as entry i+1, so the first record becomes entry 1.
                    for (int i=0;i<addPlaylist.size();i++) {
                        int intIndex=i;
                        try {
                            if (STOP_LOAD_IMAGE_OF_INTERNET) return null;
                            intIndex++;
                            
                            String intString=String.valueOf(intIndex);

                            // поля в угловых скобках по порядку
                            int con1=addPlaylist.get(i).indexOf("<",0);
                            int con2=addPlaylist.get(i).indexOf(">",con1);
                            String title=addPlaylist.get(i).substring(con1+1,con2);

                            int con3=addPlaylist.get(i).indexOf("<",con2);
                            int con4=addPlaylist.get(i).indexOf(">",con3);
                            String srt0=addPlaylist.get(i).substring(con3+1,con4);

                            int con5=addPlaylist.get(i).indexOf("<",con4);
                            int con6=addPlaylist.get(i).indexOf(">",con5);
                            String srt00=addPlaylist.get(i).substring(con5+1,con6);

                            int con7=addPlaylist.get(i).indexOf("<",con6);
                            int con8=addPlaylist.get(i).indexOf(">",con7);
                            String srt01=addPlaylist.get(i).substring(con7+1,con8);

                            int con9=addPlaylist.get(i).indexOf("<",con8);
                            int con10=addPlaylist.get(i).indexOf(">",con9);
                            String srt02=addPlaylist.get(i).substring(con9+1,con10);

                            int con11=addPlaylist.get(i).indexOf("<",con10);
                            int con12=addPlaylist.get(i).indexOf(">",con11);
                            String srt03=addPlaylist.get(i).substring(con11+1,con12);

                            int con13=addPlaylist.get(i).indexOf("<",con12);
                            int con14=addPlaylist.get(i).indexOf(">",con13);
                            String srt04=addPlaylist.get(i).substring(con13+1,con14);

                            int con15=addPlaylist.get(i).indexOf("<",con14);
                            int con16=addPlaylist.get(i).indexOf(">",con15);
                            String srt05=addPlaylist.get(i).substring(con15+1,con16);

                            int con17=addPlaylist.get(i).indexOf("<",con16);
                            int con18=addPlaylist.get(i).indexOf(">",con17);
                            String srt06=addPlaylist.get(i).substring(con17+1,con18);

                            int con19=addPlaylist.get(i).indexOf("<",con18);
                            int con20=addPlaylist.get(i).indexOf(">",con19);
                            String srt07=addPlaylist.get(i).substring(con19+1,con20);

                            int con21=addPlaylist.get(i).indexOf("<",con20);
                            int con22=addPlaylist.get(i).indexOf(">",con21);
                            String srt08=addPlaylist.get(i).substring(con21+1,con22);

                            int con23=addPlaylist.get(i).indexOf("<",con22);
                            int con24=addPlaylist.get(i).indexOf(">",con23);
                            String srt09=addPlaylist.get(i).substring(con23+1,con24);

                            int con25=addPlaylist.get(i).indexOf("<",con24);
                            int con26=addPlaylist.get(i).indexOf(">",con25);
                            String srt10=addPlaylist.get(i).substring(con25+1,con26);

                            int con27=addPlaylist.get(i).indexOf("<",con26);
                            int con28=addPlaylist.get(i).indexOf(">",con27);
                            String srt11=addPlaylist.get(i).substring(con27+1,con28);

                            int con29=addPlaylist.get(i).indexOf("<",con28);
                            int con30=addPlaylist.get(i).indexOf(">",con29);
                            String srt12=addPlaylist.get(i).substring(con29+1,con30);

                            int con31=addPlaylist.get(i).indexOf("<",con30);
                            int con32=addPlaylist.get(i).indexOf(">",con31);
                            String srt13=addPlaylist.get(i).substring(con31+1,con32);

                            int con33=addPlaylist.get(i).indexOf("<",con32);
                            int con34=addPlaylist.get(i).indexOf(">",con33);
                            String srt14=addPlaylist.get(i).substring(con33+1,con34);


                            // Writes happen only after all 17 fields have been parsed, so a record
                            // is stored either whole or not at all.
                            preferences.edit().putString("headsetali_" + intString + "_title",title).commit();
                            preferences.edit().putString("headsetali_" + intString + "_text_ru",srt0).commit();
                            preferences.edit().putString("headsetali_" + intString + "_text_en",srt00).commit();
                            preferences.edit().putString("headsetali_" + intString + "_pay_ru",srt01).commit();
                            preferences.edit().putString("headsetali_" + intString + "_pay_en",srt02).commit();
                            preferences.edit().putString("headsetali_" + intString + "_resist",srt03).commit();
                            preferences.edit().putString("headsetali_" + intString + "_sensit",srt04).commit();
                            preferences.edit().putString("headsetali_" + intString + "_interface",srt05).commit();
                            preferences.edit().putString("headsetali_" + intString + "_length",srt06).commit();
                            preferences.edit().putString("headsetali_" + intString + "_water",srt07).commit();
                            preferences.edit().putString("headsetali_" + intString + "_afc",srt08).commit();
                            preferences.edit().putString("headsetali_" + intString + "_button",srt09).commit();
                            preferences.edit().putString("headsetali_" + intString + "_mic",srt10).commit();
                            preferences.edit().putString("headsetali_" + intString + "_shum",srt11).commit();
                            preferences.edit().putString("headsetali_" + intString + "_href",srt12).commit();
                            preferences.edit().putString("headsetali_" + intString + "_foto0",srt13).commit();
                            preferences.edit().putString("headsetali_" + intString + "_foto1",srt14).commit();

                            // Set after any record is stored, so the cards are rebuilt even if a
                            // later record fails to parse.
                            isUpdate=true;

                        } catch (Throwable e) {
                            return null;
                        }
                    }

                } catch (Throwable e) {
                    return null;
                }


            } catch (Throwable e) {
            }
            return null;
        }
        /**
         * Written by doInBackground and read by onPostExecute; the task's return value is not used
         * for this decision.
         */
        boolean isUpdate=false;

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (isUpdate) {
                    if (rowImageView!=null) rowImageView.clear();
                    if (rowImageViewBig1!=null) rowImageViewBig1.clear();
                    layoutMain.removeAllViews();

                    setDate();
                }
            } catch (Throwable e) {}
        }
        /**
         * Remote version from the first request; it stays 0 when that request fails.
         */
        int versionNew=0;
    }

    // закачка картинок с интернета в отдельном потоке
    private class asyncGetInternetImage extends AsyncTask<Integer, Integer, Integer> {
        public asyncGetInternetImage() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the flag is already set when
            // openImageBig next checks it.
            IS_LOAD_IMAGE_OF_INTERNET = true;
        }

        @Override
        protected Integer doInBackground(Integer... arg0) {
            try{ Thread.currentThread().setName("asyncGetInternetImage"); } catch (Throwable e) {} // присвоение имени потоку
            try {
                if ((rowURLtoDownload==null)||(rowURLtoDownload.size()<=0)) return null;

                for (int i=0; i<rowURLtoDownload.size(); i++) {
                    if (rowURLtoDownload==null) return null;
                    String u;
                    synchronized (rowURLtoDownload) {
                    if (i>=rowURLtoDownload.size()) return null;

                    if (i<rowURLtoDownload.size()) {
                        if ((rowURLtoDownload.get(i)[2]!=null)&&(rowURLtoDownload.get(i)[2].equalsIgnoreCase("no"))) {

                        } else {continue;}

                        rowURLtoDownload.get(i)[2] = "yes";

                    }
                    else  return null;

                    // The URL is copied while the lock is still held, because the list may be
                    // cleared right after the lock is released.
                    u=rowURLtoDownload.get(i)[1];
                    }
                    File f = getURLtoFile(u); // файл картинки
                    // Any old file is deleted and an empty one created before writing, so the new
                    // download fully replaces it.
                    if ((f!=null)&&(f.exists())) f.delete(); // удаляем старый фаил
                    f.createNewFile();

                    if ((f==null)||(!f.exists())) continue;

                    FileOutputStream fos= new FileOutputStream(f); // создание фаилового объекта

                    InputStream is = null;
                    boolean isStopped = false;
                    try {
                        is = new URL(u).openStream();
                        int ch;
                        // Copies the stream one byte at a time. When the stop flag is seen, the
                        // task ends and the finally block deletes the partial file.
                        while ((ch = is.read()) != -1) {
                            if (STOP_LOAD_IMAGE_OF_INTERNET) { isStopped = true; return null; }
                            fos.write(ch);
                        }
                    } catch (Throwable e) {
                        // A failed download deletes its partial file. The publishProgress below
                        // still runs, and with the file gone the repaint fails inside updateImage,
                        // which then shows the placeholder.
                        if ((f!=null)&&(f.exists())) f.delete(); // удаляем фаил если он плохо закачался
                    } finally {
                        try { if (is!=null) is.close(); } catch (IOException e) {}
                        try { fos.close(); } catch (IOException e) {}
                        if (isStopped) f.delete(); // удаляем недокачанный фаил
                    }
                    try {
                        if (is!=null) is.close();
                        fos.close();

                        // Reports the queue position, not the entry index; onProgressUpdate reads
                        // the entry at that position to find the index, URL and kind.
                        publishProgress(i);
                    } catch (IOException e) {}
                }
            } catch (Throwable e) {
                e.printStackTrace();}
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... arg0) {
            super.onProgressUpdate(arg0);
            try {
                if ((arg0!=null)&&(arg0.length>0)&&(arg0[0]>=0)) {
                    if ((rowURLtoDownload.get(arg0[0]).length>=3)&&(rowURLtoDownload.get(arg0[0])[3].equalsIgnoreCase("big1"))) {
                        updateImageBig1(Integer.valueOf(rowURLtoDownload.get(arg0[0])[0]), rowURLtoDownload.get(arg0[0])[1]); // обновляем иконку
                    } else {
                        updateImage(Integer.valueOf(rowURLtoDownload.get(arg0[0])[0]), rowURLtoDownload.get(arg0[0])[1]); // обновляем иконку
                    }
                }
            } catch (Throwable e) {}
        }

        @Override
        protected void onPostExecute(Integer arg0) {
            // Cleared on completion so that openImageBig may start a new downloader for later
            // requests.
            IS_LOAD_IMAGE_OF_INTERNET=false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        STOP_LOAD_IMAGE_OF_INTERNET=true;
        try {
            if (rowImageView!=null) rowImageView.clear();
            if (rowImageViewBig1!=null) rowImageViewBig1.clear();
        } catch (Throwable e) {}
        try {
            rowImageView=null;
            rowImageViewBig1=null;
        } catch (Throwable e) {}
    }
    @Override
    public void onStart() {
        super.onStart();
        STOP_LOAD_IMAGE_OF_INTERNET=false;
    }
}
