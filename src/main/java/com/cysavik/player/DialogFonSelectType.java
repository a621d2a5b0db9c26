/*
 * Builds a modal dialog with a bold title above a scrollable list of six tappable text rows.
 * Tapping a row stores a code from 1 to 6 in the static Preferences.fonTypeReturnedIntentPublic
 * and dismisses the dialog. The constructor removes the window title and applies the border
 * background. It then calls setLayoutMain, which builds the view tree and calls setDate to create
 * the title and rows before attaching them; only after that is layout0 set as content. The dialog
 * returns nothing itself, so the choice survives only in that static field, which stays as it was
 * if the dialog is closed without a tap.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogFonSelectType extends Dialog {


    /**
     * View ids for the scroll view, the list container and the root; DialogGroupSong uses the same
     * three values.
     */
    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;

    /**
     * Created in setDate; setLayoutMain adds it, with its separator, only when it is non-null, so
     * it has to exist before that check runs.
     */
    private TextView txtItemTitle;

    private LinearLayout layoutMain;

    private LinearLayout layout0;

    private ScrollView scroll;

    Context context;

    public DialogFonSelectType(Context context) {
        super(context);
        this.context = context;
        // Android throws if a window feature is requested after content is set, so this must come
        // before setContentView; with no system title, txtItemTitle is the only heading.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        // setLayoutMain must run first, because layout0 is null until it has been built there.
        setLayoutMain();
        setContentView(layout0);
    }

    private void setLayoutMain() {
        layout0 = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Nine tenths of the stored display width, using integer division: a width of 1080 px
        // gives 1080 - 108 = 972, and 1085 gives 1085 - 108 = 977. This width overrides
        // FILL_PARENT, and the same figure is used as the minimum width and for the two inner
        // containers.
        params.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;

        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        layout0.setLayoutParams(params);


        layoutMain = new LinearLayout(context);
        layoutMain.setId(ID_LAYOUT_SCROLL);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params2.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;

        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        layoutMain.setLayoutParams(params2);

        scroll = new ScrollView(context);
        scroll.setId(ID_SCROLL);
        // The height wraps the list instead of filling the root, while the width is again forced
        // to nine tenths of the display.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;

        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10);
        scroll.setLayoutParams(params3);
        // A ScrollView accepts only one direct child, so every row goes into layoutMain rather
        // than into scroll.
        scroll.addView(layoutMain);
        // setDate adds rows to layoutMain, which already sits inside scroll, and it also creates
        // txtItemTitle, which the check below depends on.
        setDate();


        // The resulting order in layout0 is the title, a 3 px grey rule, and then the scroll view.
        if(txtItemTitle!=null){
            layout0.addView(txtItemTitle);
        layout0.addView(newSeparatorTitle());}

        if(scroll!=null){
            layout0.addView(scroll);}
    }

    private void setDate() {

        txtItemTitle = new TextView(context);


        txtItemTitle.setText(context.getString(R.string.dialogFonQuery));
        txtItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        txtItemTitle.setTextColor(0xffffffff);
        txtItemTitle.setGravity(Gravity.CENTER);
        txtItemTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txtItemTitle.setPadding(5, 5, 5, 5);


        txtItemTitle.setBackgroundResource(R.drawable.border_for_dialog_title);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtItemTitle.setLayoutParams(params);

        // Each listener writes its own code before calling dismiss, so the code is set even if
        // dismiss throws; anything thrown inside the listener is caught and dropped.
        TextView repeatItem = newItemMenu(context.getString(R.string.dialogFonQueryRepeat));
        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 1;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }


        });
        TextView resizeItem = newItemMenu(context.getString(R.string.dialogFonQueryResize));
        resizeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 3;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }
        });
        TextView centerItem = newItemMenu(context.getString(R.string.dialogFonQueryCenter));
        centerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 2;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }
        });

        TextView repeat4Item = newItemMenu(context.getString(R.string.dialogFonQueryRepeat4));
        repeat4Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 4;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }
        });
        TextView repeat8Item = newItemMenu(context.getString(R.string.dialogFonQueryRepeat8));
        repeat8Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 5;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }
        });
        TextView repeat16Item = newItemMenu(context.getString(R.string.dialogFonQueryRepeat16));
        repeat16Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Preferences.fonTypeReturnedIntentPublic = 6;
                    dismiss();
                } catch (Exception | Error e) {
                }
            }
        });


        // From top to bottom, the rows are center, resize, repeat, repeat4, repeat8 and repeat16,
        // with codes 2, 3, 1, 4, 5 and 6, so a row's position is not its code. A separator goes
        // between each pair of rows, with none after the last.
        layoutMain.addView(centerItem);
        layoutMain.addView(newSeparator());
        layoutMain.addView(resizeItem);
        layoutMain.addView(newSeparator());
        layoutMain.addView(repeatItem);
        layoutMain.addView(newSeparator());
        layoutMain.addView(repeat4Item);
        layoutMain.addView(newSeparator());
        layoutMain.addView(repeat8Item);
        layoutMain.addView(newSeparator());
        layoutMain.addView(repeat16Item);


    }

    /**
     * Builds one black, centred row with text sized by Load.TEXT_STANDART_UP_PX and top and bottom
     * margins of half of Load.TEXT_STANDART_PX; with integer division, 30 gives 15 px and 31 also
     * gives 15.
     */
    private TextView newItemMenu(String title) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        item.setTextColor(0xff000000);
        item.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
        item.setLayoutParams(params);
        return item;
    }

    /**
     * Each gap gets a new separator because a view can have only one parent. It has a fixed height
     * of 3 px, and the border_for_spector drawable supplies its look.
     */
    private LinearLayout newSeparator() {
        LinearLayout item = new LinearLayout(context);
        item.setBackgroundResource(R.drawable.border_for_spector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        params.height = 3;
        item.setLayoutParams(params);
        return item;
    }

    /**
     * Same as newSeparator but filled flat grey 0xff444444, and it is used only under the title.
     */
    private LinearLayout newSeparatorTitle() {
        LinearLayout item = new LinearLayout(context);
        item.setBackgroundColor(0xff444444);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        params.height = 3;
        item.setLayoutParams(params);
        return item;
    }
}
