/*
 * Builds a dialog with no title bar that lets the user pick the top menu size from three rows:
 * small, middle and big. The constructor computes the row height, then builds a vertical root
 * holding a title line above a scroll view, and the scroll view holds the three rows. The row
 * whose value matches the stored "prefTopMenuSize" (middle when nothing is stored) gets a darker
 * grey background. Tapping a row writes its value to the shared Load.prefTopMenuSize field and to
 * the default shared preferences, then closes the dialog.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogTopMenuSize extends Dialog {

    /**
     * Kept for creating views, reading string resources and opening the default shared
     * preferences.
     */
    Context context;
    private LinearLayout layoutRoot, layoutMain;
    private ScrollView scroll;
    private TextView txtItemTitle;
    private final int ID_SCROLL = 701,
            ID_LAYOUT_SCROLL = 702,
            ID_LAYOUT_0 = 703;
    /**
     * Row height and text size in pixels; zero means not yet computed, so setLayoutMain fills them
     * only on its first pass.
     */
    int iSizeMenu = 0,
            iSizeTextMenu = 0;

    public DialogTopMenuSize(Context context1) {
        super(context1);

        context = context1;
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Assigns layoutRoot, so it has to run before setContentView; if the size step fails,
        // layoutRoot is never assigned.
        setLayoutMain();

        setContentView(layoutRoot);
    }

    private void setLayoutMain() {


        try {

            if (iSizeMenu == 0) {
                int iMetrix = 7;
                if (Load.mmHieght > 110)
                    iMetrix = 8;

                iSizeMenu = (int) (Load.countPixelInMm * iMetrix);
                // Row height is three standard text heights: with TEXT_STANDART_PX at 40 this
                // gives 120, and the next line gives 120/2 - 120/8 = 60 - 15 = 45.
                iSizeMenu = Load.TEXT_STANDART_PX * 3;
                iSizeTextMenu = iSizeMenu / 2 - iSizeMenu / 8;
            }

        } catch (OutOfMemoryError e) {
            // On out of memory, show Load's toast and close the dialog; returning skips building
            // any views.
            Load.toatsOutOfMemory(context);
            dismiss();
            return;
        } catch (Exception e) {
            // sizes could not be computed, the layout is not built
            return;
        }


        try {

            //------------------------------------------------------

            layoutRoot = new LinearLayout(context); // основная картинка
            layoutRoot.setId(ID_LAYOUT_0);
            layoutRoot.setOrientation(LinearLayout.VERTICAL);
            layoutRoot.setGravity(Gravity.TOP);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//Ширина и высота
            // Nine tenths of the display width with integer division: a 1080 px display gives 1080
            // - 108 = 972 px. The same width is used for layoutMain and the scroll view so all
            // three line up.
            params.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layoutRoot.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layoutRoot.setLayoutParams(params);

            //------------------------------------------------------

            layoutMain = new LinearLayout(context); // настройки
            layoutMain.setId(ID_LAYOUT_SCROLL);
            layoutMain.setOrientation(LinearLayout.VERTICAL);
            layoutMain.setGravity(Gravity.CENTER);
            LayoutParams paramsLayoutMain = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);//Ширина и высота
            paramsLayoutMain.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            layoutMain.setLayoutParams(paramsLayoutMain);

            //------------------------------------------------------

            scroll = new ScrollView(context);
            scroll.setId(ID_SCROLL);
            LayoutParams paramsScroll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            paramsScroll.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
            scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
            scroll.setLayoutParams(paramsScroll);

            // layoutMain is the scroll view's only child, so the rows added to it later scroll
            // when they don't fit on screen.
            scroll.addView(layoutMain);

            // Needs layoutMain to exist, because it adds the rows to it, and it creates
            // txtItemTitle, so it must run before the adds below.
            setDate();

            // The title is added before the scroll view, so it stays at the top and does not
            // scroll with the rows.
            if (txtItemTitle != null)
                layoutRoot.addView(txtItemTitle);
            if (scroll != null)
                layoutRoot.addView(scroll);

        } catch (OutOfMemoryError e) {
            Load.toatsOutOfMemory(context);
            dismiss();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Creates the bold single-line title and the three rows. Each row's listener passes its own
     * Load constant to setNewSize, and each row reads the stored preference on its own to decide
     * whether it is highlighted.
     */
    private void setDate() {

        txtItemTitle = new TextView(context);
        txtItemTitle.setText(context.getString(R.string.PreferencesTopMenuTitle) + ". " +
                context.getString(R.string.PreferencesTopMenuSize) + ".");
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_PX);
        txtItemTitle.setLines(1);
        txtItemTitle.setTextColor(Color.WHITE);
        txtItemTitle.setBackgroundColor(Color.DKGRAY);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(params);

        //------------------------------------------------------

        RelativeLayout itemSmall = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuSize1));

        itemSmall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    setNewSize(Load.prefTopMenuSizeSmall);
                } catch (Throwable th) {
                }
            }
        });

        // With no saved value the key defaults to middle, so on first use the middle row is the
        // highlighted one; rgb 180 is darker than the row's normal rgb 227.
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("prefTopMenuSize", Load.prefTopMenuSizeMiddle) == Load.prefTopMenuSizeSmall)
            itemSmall.setBackgroundColor(Color.rgb(180, 180, 180));

        //------------------------------------------------------

        RelativeLayout itemMiddle = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuSize2));
        itemMiddle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    setNewSize(Load.prefTopMenuSizeMiddle);
                } catch (Throwable th) {
                }

            }
        });

        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("prefTopMenuSize", Load.prefTopMenuSizeMiddle) == Load.prefTopMenuSizeMiddle)
            itemMiddle.setBackgroundColor(Color.rgb(180, 180, 180));

        //------------------------------------------------------

        RelativeLayout itemBig = newItemLayoutMenuDialogSavePosition(context.getString(R.string.PreferencesTopMenuSize3));
        itemBig.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                try {
                    setNewSize(Load.prefTopMenuSizeBig);
                } catch (Throwable th) {
                }

            }
        });

        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("prefTopMenuSize", Load.prefTopMenuSizeMiddle) == Load.prefTopMenuSizeBig)
            itemBig.setBackgroundColor(Color.rgb(180, 180, 180));

        //------------------------------------------------------

        layoutMain.addView(itemSmall);
        layoutMain.addView(itemMiddle);
        layoutMain.addView(itemBig);
    }

    /**
     * Builds one row: a light grey RelativeLayout at least iSizeMenu high, a 1 px white line
     * pinned to the top, a 2 px grey line pinned to the bottom, and a single-line label aligned
     * left and centred vertically.
     */
    private RelativeLayout newItemLayoutMenuDialogSavePosition(String txtForText) {

        //create obj
        RelativeLayout item = new RelativeLayout(context);
        item.setBackgroundColor(Color.rgb(227, 227, 227)); // фон
        item.setMinimumHeight(iSizeMenu); //размер

        LinearLayout topLine = new LinearLayout(context); //верхняя граница
        topLine.setMinimumHeight(1);
        topLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        topLine.setBackgroundColor(Color.rgb(255, 255, 255)); //цвет
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        // The height is fixed in the layout params as well as by the minimum height, so the line
        // stays exactly 1 px thick instead of growing.
        topParams.height = 1; //толщина
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        topLine.setLayoutParams(topParams);
        item.addView(topLine);

        LinearLayout bottomLine = new LinearLayout(context); //нижняя граница
        bottomLine.setMinimumHeight(1);
        bottomLine.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH);
        bottomLine.setBackgroundColor(Color.rgb(160, 160, 160)); //цвет
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 2);
        bottomParams.height = 2; //толщина
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLine.setLayoutParams(bottomParams);
        item.addView(bottomLine);

        TextView txt = new TextView(context); //текст
        txt.setText(txtForText);
        txt.setLines(1);
        txt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // The label size comes from the row height: with iSizeMenu at 120 it is 60 - 17 = 43 px,
        // since 120/7 truncates to 17.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, iSizeMenu / 2 - iSizeMenu / 7);
        txt.setTextColor(Color.DKGRAY); // цвет

        RelativeLayout.LayoutParams paramsTxt = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The left and right margins are a tenth of the row height, which is 12 px for a 120 px
        // row.
        paramsTxt.setMargins(iSizeMenu / 10, 0, iSizeMenu / 10, 0);
        txt.setMinimumHeight(iSizeMenu);

        txt.setLayoutParams(paramsTxt);
        item.addView(txt);

        return item;
    }

    /**
     * Updates the shared Load field first, so other code that reads it sees the new size without
     * reading the preferences again. commit writes to storage synchronously, so the value is saved
     * before the dialog closes.
     */
    private void setNewSize(int cur) {

        //first set
        Load.prefTopMenuSize = cur;

        //save
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("prefTopMenuSize", Load.prefTopMenuSize).commit();

        dismiss();

    }

}
