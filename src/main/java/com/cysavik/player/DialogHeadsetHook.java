/*
 * A title-less dialog that lists headset button actions as a scrollable column of tappable labels.
 * Tapping a label stores that action's code in the static Preferences.HEADSET_HOOK_ECHO_DIALOG and
 * closes the dialog. The constructor builds the whole view tree at once: setLayoutMain creates the
 * outer layout0, a ScrollView and the inner layoutMain, then setDate fills layoutMain with labels
 * from newItemMenu, placing a newSeparator line between each pair. Nothing is returned to the
 * caller, and closing the dialog without a tap leaves the static field unchanged.
 */
package com.cysavik.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogHeadsetHook extends Dialog {
    /**
     * Fixed ids for the three containers, each distinct, set on the views in setLayoutMain.
     */
    private final int ID_SCROLL = 701;
    private final int ID_LAYOUT_SCROLL = 702;
    private final int ID_LAYOUT_0 = 703;

    private LinearLayout layoutMain;
    private ScrollView scroll;
    private LinearLayout layout0;

    /**
     * Kept so the helper methods can create views and read string resources while the constructor
     * is still running.
     */
    Context context;
    public DialogHeadsetHook(Context context) {
        super(context);

        this.context = context;
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.border_for_dialog);

        // Builds and fills layout0, which is null until this call, so it must run before
        // setContentView.
        setLayoutMain();

        setContentView(layout0);
    }
    /** Создаём лауют*/
    private void setLayoutMain() {
//region Global layout
        this.layout0 = new LinearLayout(context);
        layout0.setId(ID_LAYOUT_0);
        layout0.setOrientation(LinearLayout.VERTICAL);
        layout0.setGravity(Gravity.TOP);
        // Height fills the parent, but the width is replaced on the next line with 90% of the
        // display, using integer division: a width of 1080 gives 1080 - 108 = 972, and 1085 gives
        // 1085 - 108 = 977.
        LinearLayout.LayoutParams paramsLayout0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLayout0.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        // The same 90% is set as the minimum width, so the dialog window cannot shrink the layout
        // below it.
        layout0.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layout0.setLayoutParams(paramsLayout0);
//endregion Global layout
//region layoutMain
        this.layoutMain = new LinearLayout(context);
        layoutMain.setId(ID_LAYOUT_SCROLL);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        // Centers the item column, unlike the outer layout, which keeps its content at the top.
        layoutMain.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsLayoutMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLayoutMain.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        layoutMain.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        layoutMain.setLayoutParams(paramsLayoutMain);
//endregion layoutMain

        //region scroll

        this.scroll = new ScrollView(context);
        scroll.setId(ID_SCROLL);
        // Wrap-content height lets the scroll area grow with the list and scroll only when the
        // items no longer fit.
        LinearLayout.LayoutParams paramsScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsScroll.width = Load.DISPLAY_MAIN_WIDTH - Load.DISPLAY_MAIN_WIDTH / 10;
        scroll.setMinimumWidth(Load.DISPLAY_MAIN_WIDTH - (Load.DISPLAY_MAIN_WIDTH / 10));
        scroll.setLayoutParams(paramsScroll);
        // layoutMain is the ScrollView's only child, as a ScrollView accepts just one direct
        // child; all items go into layoutMain, not into the scroll.
        scroll.addView(layoutMain);

        // Items are added to layoutMain after it is already inside the scroll; the list is built
        // once and never rebuilt.
        setDate();

        if (scroll != null) layout0.addView(scroll);
//endregion
    }
    /** Добавим рабочие поля*/
    private void setDate() {
//region Строим Макет
        // Empty
        final TextView itemEmpty = newItemMenu("???");
        // Each item follows the same pattern: write one code into the shared static field, then
        // dismiss. Any Exception or Error from either step is swallowed, so a failure leaves the
        // dialog open with no message.
        itemEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_EMPTY;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Play Pouse
        final TextView itemPlay = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodePlay));
        itemPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_PLAY;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Next
        final TextView itemNext = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeNext));
        itemNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_NEXT;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Back
        final TextView itemBack = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeBack));
        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_BACK;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Open
        final TextView itemOpen = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeOpen));
        itemOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_OPEN;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Stop All
        final TextView itemStopAll = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeStopAll));
        itemStopAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_STOP_ALL;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Volume Up
        final TextView itemVolumeUp = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeVolumeUp));
        itemVolumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_VOLUME_UP;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Volume Down
        final TextView itemVolumeDown = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeVolumeDown));
        itemVolumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_VOLUME_DOWN;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Save
        final TextView itemSave = newItemMenu(context.getString(R.string.equalizerSave));
        itemSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_SAVE;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Start 0 Track
        final TextView itemStart0 = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeStart0));
        itemStart0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_START_0;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
        // Radio
        final TextView itemRadio = newItemMenu(context.getString(R.string.PreferencesTopPrefHeadsetHookSettingsCodeRadio));
        itemRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Preferences.HEADSET_HOOK_ECHO_DIALOG = Load.HEADSET_HOOK_CODE_RADIO;
                    dismiss();
                } catch (Exception | Error ignored) {}
            }
        });
//endregion

//region Добавляем все поля
        layoutMain.addView(itemEmpty);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemPlay);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemNext);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemBack);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemStart0);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemOpen);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemStopAll);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemVolumeUp);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemVolumeDown);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemSave);
        layoutMain.addView(newSeparator());
        layoutMain.addView(itemRadio);
//endregion
    }
    /** Создадим поля*/
    private TextView newItemMenu(String text) {
        TextView out = new TextView(context);
        out.setText(text);
        // The size is given in raw pixels, so the user's font scale is not applied, and
        // Load.TEXT_STANDART_UP_PX must already be in pixels.
        out.setTextSize(TypedValue.COMPLEX_UNIT_PX, Load.TEXT_STANDART_UP_PX);
        out.setTextColor(Color.BLACK);
        out.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical margins are half the standard text size, by integer division: a value of 40
        // gives 20 above and 20 below, and 41 also gives 20.
        params.setMargins(0, Load.TEXT_STANDART_PX / 2, 0, Load.TEXT_STANDART_PX / 2);
        // Full-width params make the whole row tappable, not just the text.
        out.setLayoutParams(params);
        return out;
    }
    /** Создадим рамку*/
    private LinearLayout newSeparator() {
        LinearLayout spector = new LinearLayout(context);
        // The drawable supplies the separator's look; the view itself has no content.
        spector.setBackgroundResource(R.drawable.border_for_spector);
        // The height is 3 raw pixels, not dp, so the line looks thinner on denser screens.
        LinearLayout.LayoutParams paramsSpector = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        paramsSpector.height = 3;
        spector.setLayoutParams(paramsSpector);
        return spector;
    }
}
