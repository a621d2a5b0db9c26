package com.cysavik.player;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import java.util.ArrayList;

public class Load extends Activity
{

    public static int DISPLAY_MAIN_WIDTH = 800;
    public static int DISPLAY_MAIN_HEIGHT = 800;
    public static int DISPLAY_MAIN_STATUSBAR = 0;
    public static int DISPLAY_MAIN_MAX = 800;
    public static int DISPLAY_MAIN_MIN = 800;
    public static int DISPLAY_MAIN_WIDTH_TEST2APP = 0;
    public static int DISPLAY_MAIN_HEIGHT_TEST2APP = 0;
    public static boolean is2AppToScreen = false;
    public static boolean prefDriverMode = false;
    public static int prefThemeSizeElement = 0;
    public static int prefThemeSizeText = 0;
    public static boolean prefFullScreenMode1 = false; //скрывать панель навигации
    public static boolean prefFullScreenMode2 = false; //скрывать панель навигации
    public static boolean prefSizeManualOn = false; //установить размер экрана руками
    public static int prefSizeManualWidth = 0; //установить размер экрана руками ШИРИНА
    public static int prefSizeManualHiegth = 0; //установить размер экрана руками ВЫСОТА
    public static int SDK_INT = 9;
    public static double mmWidth = 0;   //ширина
    public static double mmHieght = 0;  //высота
    // меньшая и большая стороны экрана в мм
    public static double iMinWidth;
    public static double iMaxWidth;
    public static double countPixelInMm = 0.0;
    /**
     * размеры стилей
     * mm
     **/
    //размер кнопок
    public static int mmTopButtonHeight = 7;
    // размер текста
    public static int TEXT_STANDART_PX = 10;
    public static int TEXT_STANDART_DOWN_PX = 10;
    public static int TEXT_STANDART_UP_PX = 10;
    public static int TEXT_STANDART_DOWN2_PX = 10;
    public static int TEXT_STANDART_UP2_PX = 10;
    public static int iSizeShadow;
    public static int HEIGHT_SMALL_LINE = 1;

    /**
     * Measures the screen and fills every size field of this class from it. Any failure is
     * swallowed, so fields not yet reached keep their earlier values and a partial update is
     * possible.
     */
    public static void setPreferencesDM(Context context, Display display) {
        setLog("PlayerDreams::Load", "setPreferencesDM::Display");
        try {
            //Размеры экрана
            DisplayMetrics metrics = new DisplayMetrics();
            try {

                //Режим полноэкранный
                if (prefFullScreenMode1 && prefFullScreenMode2 && display != null) {

                    if (SDK_INT >= 17) {
                        display.getRealMetrics(metrics);
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    } else {
                        metrics = context.getResources().getDisplayMetrics();
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                        // These raw sizes replace the ones just read. If the reflective call
                        // throws, the values from the lines above remain.
                        DISPLAY_MAIN_WIDTH = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                        DISPLAY_MAIN_HEIGHT = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                    }
                } else //Режим не полноэкранный
                    if (display != null && SDK_INT >= 17) {
                        display.getMetrics(metrics);
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    } else {
                        metrics = context.getResources().getDisplayMetrics();
                        DISPLAY_MAIN_WIDTH = metrics.widthPixels;
                        DISPLAY_MAIN_HEIGHT = metrics.heightPixels;
                    }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //Если задан размер
            if (Load.is2AppToScreen
                    & Load.DISPLAY_MAIN_WIDTH_TEST2APP > 0
                    & Load.DISPLAY_MAIN_HEIGHT_TEST2APP > 0) {
                // The override is applied before DISPLAY_MAIN_MAX and DISPLAY_MAIN_MIN are
                // derived, so both follow it.
                Load.DISPLAY_MAIN_WIDTH = Load.DISPLAY_MAIN_WIDTH_TEST2APP;
                Load.DISPLAY_MAIN_HEIGHT = Load.DISPLAY_MAIN_HEIGHT_TEST2APP;
            }
            //Максимальная стандартная сторона дисплея
            Load.DISPLAY_MAIN_MAX = Load.DISPLAY_MAIN_HEIGHT;
            Load.DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_WIDTH;
            //Если высота меньше ширины
            if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT) {
                Load.DISPLAY_MAIN_MAX = Load.DISPLAY_MAIN_WIDTH;
                Load.DISPLAY_MAIN_MIN = Load.DISPLAY_MAIN_HEIGHT;
            }
            //Прорисовываемая вьюшка с высотой статусбара
            Load.DISPLAY_MAIN_STATUSBAR = (int) Math.ceil(25F * metrics.density);
//пытаемся определить реальные размеры экрана
            if (Load.prefSizeManualOn && Load.prefSizeManualWidth > 10 && Load.prefSizeManualHiegth > 10) {
                Load.mmWidth = Load.prefSizeManualWidth;
                Load.mmHieght = Load.prefSizeManualHiegth;
                //если режим ландшафта
                if (Load.DISPLAY_MAIN_WIDTH > Load.DISPLAY_MAIN_HEIGHT
                        && Load.prefSizeManualWidth < Load.prefSizeManualHiegth) {
                    Load.mmWidth = Load.prefSizeManualHiegth;
                    Load.mmHieght = Load.prefSizeManualWidth;
                }
                //если режим портрет
                else if (Load.DISPLAY_MAIN_WIDTH < Load.DISPLAY_MAIN_HEIGHT
                        && Load.prefSizeManualWidth > Load.prefSizeManualHiegth) {
                    Load.mmWidth = Load.prefSizeManualHiegth;
                    Load.mmHieght = Load.prefSizeManualWidth;
                }
            }
            //если не задано вручную
            else {
                //Перевод из пикселей в миллиметры через DPI
                double mmWidth0 = metrics.widthPixels * 100 / metrics.xdpi * 254.0F / 1000.0F;
                double mmHieght0 = metrics.heightPixels * 100 / metrics.ydpi * 254.0F / 1000.0F;

                try {
                    RowSizeReal sizeReal = new RowSizeReal();
                    ArrayList<RowSizeReal> row = sizeReal.getRow();
                    if (row != null && row.size() > 0) {
                        for (int c = 0; c < row.size(); c++) {
                            try {
                                // This is a substring match on the device model, and the first
                                // matching row wins, so the order of rows matters.
                                if (android.os.Build.MODEL.indexOf(row.get(c).model) >= 0) {
                                    mmWidth0 = row.get(c).mmWidth;
                                    mmHieght0 = row.get(c).mmHieght;
                                    break;
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Load.mmWidth = mmWidth0;
                Load.mmHieght = mmHieght0;
            }
            // The smaller and larger side in mm, whatever the orientation.
            Load.iMinWidth = Load.mmWidth;
            Load.iMaxWidth = Load.mmHieght;
            if (Load.iMinWidth > Load.iMaxWidth) {
                Load.iMaxWidth = Load.mmWidth;
                Load.iMinWidth = Load.mmHieght;
            }
            // Pixels per millimetre come from metrics, not from the DISPLAY_MAIN_* values, so the
            // test override does not affect this.
            Load.countPixelInMm = (double) metrics.heightPixels / Load.mmHieght;
            Load.mmTopButtonHeight = 9;
            // Only the longer side picks the button height. At 140 mm or less it stays 9.
            if (Load.iMaxWidth > 170) {
                Load.mmTopButtonHeight = 12;
            } else if (Load.iMaxWidth > 140) {
                Load.mmTopButtonHeight = 10;
            } else if (Load.iMaxWidth > 110) {
                Load.mmTopButtonHeight = 9;
            }
            Load.mmTopButtonHeight = Load.mmTopButtonHeight + Load.prefThemeSizeElement;
            // A negative theme offset can push the height below 1, so it is clamped.
            if (Load.mmTopButtonHeight < 1) {
                Load.mmTopButtonHeight = 1;
            }
            if (Load.prefDriverMode) {
                // Integer multiply by 1.25, for example 9 becomes 11.
                Load.mmTopButtonHeight = Load.mmTopButtonHeight * 25 / 20;
            }
            // Integer division can yield 0 below 150 px. Wider screens use a larger divisor, for
            // example 1600/300 = 5.
            Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 150;
            // The text size is given in tenths of a millimetre times px/mm, for example 3.0 mm at
            // 16 px/mm = 48 px.
            Load.TEXT_STANDART_PX = (int) ((30d * Load.countPixelInMm) / 10d);
            if (Load.iMinWidth > 140) {
                Load.TEXT_STANDART_PX = (int) ((33d * Load.countPixelInMm) / 10d);
                Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 300;
            } else if (Load.iMinWidth > 110) {
                Load.TEXT_STANDART_PX = (int) ((32d * Load.countPixelInMm) / 10d);
                Load.HEIGHT_SMALL_LINE = Load.DISPLAY_MAIN_MIN / 200;
            } else if (Load.iMinWidth > 80) {
                Load.TEXT_STANDART_PX = (int) ((31d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 65) {
                Load.TEXT_STANDART_PX = (int) ((28d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 55) {
                Load.TEXT_STANDART_PX = (int) ((27d * Load.countPixelInMm) / 10d);
            } else if (Load.iMinWidth > 30) {
                Load.TEXT_STANDART_PX = (int) ((26d * Load.countPixelInMm) / 10d);
            } else {
                Load.TEXT_STANDART_PX = (int) ((23d * Load.countPixelInMm) / 10d);
            }
            //+ThemeSize
            Load.TEXT_STANDART_PX = Load.TEXT_STANDART_PX
                    + (int) ((double) (10 * Load.prefThemeSizeText / 3) * Load.countPixelInMm / 10d);
            // The DOWN/UP sizes are ±0.5 mm and DOWN2/UP2 are ±1 mm. All are clamped to at least 1
            // px below.
            Load.TEXT_STANDART_DOWN_PX = (int) ((double) Load.TEXT_STANDART_PX - Load.countPixelInMm / 2d);
            Load.TEXT_STANDART_UP_PX = (int) ((double) Load.TEXT_STANDART_PX + Load.countPixelInMm / 2d);
            Load.TEXT_STANDART_DOWN2_PX = (int) ((double) Load.TEXT_STANDART_PX - Load.countPixelInMm);
            Load.TEXT_STANDART_UP2_PX = (int) ((double) Load.TEXT_STANDART_PX + Load.countPixelInMm);
            if (Load.TEXT_STANDART_PX < 1) {
                Load.TEXT_STANDART_PX = 1;
            }
            if (Load.TEXT_STANDART_DOWN_PX < 1) {
                Load.TEXT_STANDART_DOWN_PX = 1;
            }
            if (Load.TEXT_STANDART_UP_PX < 1) {
                Load.TEXT_STANDART_UP_PX = 1;
            }
            if (Load.TEXT_STANDART_DOWN2_PX < 1) {
                Load.TEXT_STANDART_DOWN2_PX = 1;
            }
            if (Load.TEXT_STANDART_UP2_PX < 1) {
                Load.TEXT_STANDART_UP2_PX = 1;
            }
            // The shadow is three quarters of the text size, with a minimum of 3, for example 48
            // gives 36.
            Load.iSizeShadow = Load.TEXT_STANDART_PX * 30 / 40;
            if (Load.iSizeShadow < 3) {
                Load.iSizeShadow = 3;
            }
        } catch (Throwable e) {
            // ошибки расчёта размеров игнорируются
        }
    }
}
