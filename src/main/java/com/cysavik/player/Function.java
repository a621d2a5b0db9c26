/*
 * Static string helpers that take only their arguments and return a new string. Two turn Cyrillic
 * text into percent-escaped URL text: one uses the standard URLEncoder and one uses a fixed letter
 * table. A matched pair rewrites a site-plus-password string into bracket tokens and back. One
 * strips markup-like characters. getSaveToPass undoes getPassToSave only when given the same site
 * URL, because the encoder prepends it and the decoder deletes it.
 */
package com.cysavik.player;

import java.net.URLEncoder;

public class Function
{
    public Function()
    {
    }

    /**
     * Escapes the whole string as form-URL text in UTF-8, so Latin letters, spaces and symbols are
     * handled too, not only Cyrillic. Any exception or error is printed, and the argument is
     * returned unchanged.
     */
    public static String getRusToInternetEncode(String srtR)
    {
        String srtS = srtR;
        try {
            srtS = srtR;
            srtS = URLEncoder.encode(srtR,"UTF-8");
        }
        catch (Throwable t){t.printStackTrace();}
        return srtS;
    }

    /**
     * Replaces each listed Cyrillic letter, upper and lower case, with percent-escaped text. Every
     * other character, including spaces, '%' and Latin text, passes through untouched. The escape
     * strings hold no Cyrillic, so no replacement can alter an earlier one's output. A null
     * argument throws inside the try, and null is returned.
     */
    public static String getRusToInternet(String srtR)
    {
        String srtS = srtR;
        try {
            srtS = srtS.replace("Й","%D0%99");
            srtS = srtS.replace("Ц","%D0%A6");
            srtS = srtS.replace("У","%D0%A3");
            srtS = srtS.replace("К","%D0%9A");
            srtS = srtS.replace("Е","%D0%95");
            srtS = srtS.replace("Н","%D0%9D");
            srtS = srtS.replace("Г","%D0%93");

            srtS = srtS.replace("Ш","%D0%A8");
            srtS = srtS.replace("Щ","%D0%A9");
            srtS = srtS.replace("З","%D0%97");
            srtS = srtS.replace("Х","%D0%A5");
            srtS = srtS.replace("Ъ","%D0%AA");

            srtS = srtS.replace("Ф","%D0%A4");
            srtS = srtS.replace("Ы","%D0%AB");
            srtS = srtS.replace("В","%D0%92");
            srtS = srtS.replace("А","%D0%90");
            srtS = srtS.replace("П","%D0%9F");
            srtS = srtS.replace("Р","%D0%A0");
            srtS = srtS.replace("О","%D0%9E");
            srtS = srtS.replace("Л","%D0%9B");
            srtS = srtS.replace("Д","%D0%94");
            srtS = srtS.replace("Ж","%D0%96");
            srtS = srtS.replace("Э","%D0%AD");

            srtS = srtS.replace("Я","%D0%AF");
            srtS = srtS.replace("Ч","%D0%A7");
            srtS = srtS.replace("С","%D0%A1");
            srtS = srtS.replace("М","%D0%9C");
            srtS = srtS.replace("И","%D0%98");
            srtS = srtS.replace("Т","%D0%A2");
            srtS = srtS.replace("Ь","%D0%AC");
            srtS = srtS.replace("Б","%D0%91");
            srtS = srtS.replace("Ю","%D0%AE");
            srtS = srtS.replace("Ё","%D0%81");

            srtS = srtS.replace("й","%D0%B9");
            srtS = srtS.replace("ц","%D1%86");
            srtS = srtS.replace("у","%D1%83");
            srtS = srtS.replace("к","%D0%BA");

            srtS = srtS.replace("е","%D0%B5");
            srtS = srtS.replace("н","%D0%BD");
            srtS = srtS.replace("г","%D0%B3");
            srtS = srtS.replace("ш","%D1%88");
            srtS = srtS.replace("щ","%D1%89");
            srtS = srtS.replace("з","%D0%B7");
            srtS = srtS.replace("х","%D1%85");
            srtS = srtS.replace("ъ","%D1%8A");

            srtS = srtS.replace("ф","%D1%84");
            srtS = srtS.replace("ы","%D1%8B");
            srtS = srtS.replace("в","%D0%B2");
            srtS = srtS.replace("а","%D0%B0");
            srtS = srtS.replace("п","%D0%BF");
            srtS = srtS.replace("р","%D1%80");
            srtS = srtS.replace("о","%D0%BE");
            srtS = srtS.replace("л","%D0%BB");
            srtS = srtS.replace("д","%D0%B4");
            srtS = srtS.replace("ж","%D0%B6");
            srtS = srtS.replace("э","%D1%8D");

            srtS = srtS.replace("я","%D1%8F");
            srtS = srtS.replace("ч","%D1%87");
            srtS = srtS.replace("с","%D1%81");
            srtS = srtS.replace("м","%D0%BC");
            srtS = srtS.replace("и","%D0%B8");
            srtS = srtS.replace("т","%D1%82");
            srtS = srtS.replace("ь","%D1%8C");
            srtS = srtS.replace("б","%D0%B1");
            srtS = srtS.replace("ю","%D1%8E");
            srtS = srtS.replace("ё","%D1%91");

        }
        catch (Throwable t){t.printStackTrace();}
        return srtS;
    }

    /**
     * Prepends the site URL to the password, then rewrites characters into bracket tokens.
     * Characters outside the table pass through as they are, such as lowercase q, w, e, r, t, y,
     * u, i, o, p, brackets and colons. A null site URL is concatenated as the text "null".
     */
    public static String getPassToSave(String strPass, String strSiteUrl)
    {
        // Digits are replaced first because the numbered tokens contain digits that a later digit
        // pass would rewrite. The letters inside the digit tokens are never in the table. Example:
        // password "a1" with site "x" gives "xa1", then "xa[::q::]", then "x[::1::][::q::]", and
        // finally "[::11::][::1::][::q::]".
        String strS = (new String(strSiteUrl + strPass)).replace("1", "[::q::]").replace("2", "[::w::]").replace("3", "[::e::]").replace("4", "[::r::]").replace("5", "[::t::]").replace("6", "[::y::]").replace("7", "[::u::]").replace("8", "[::i::]").replace("9", "[::o::]").replace("0", "[::p::]").replace("a", "[::1::]").replace("s", "[::2::]").replace("d", "[::3::]").replace("f", "[::4::]").replace("g", "[::5::]").replace("h", "[::6::]").replace("j", "[::7::]").replace("k", "[::8::]").replace("l", "[::9::]").replace("z", "[::10::]").replace("x", "[::11::]").replace("c", "[::12::]").replace("v", "[::13::]").replace("b", "[::14::]").replace("n", "[::15::]").replace("m", "[::16::]").replace("A", "[::17::]").replace("S", "[::18::]").replace("D", "[::19::]").replace("F", "[::20::]").replace("G", "[::21::]").replace("H", "[::22::]").replace("J", "[::23::]").replace("K", "[::24::]").replace("L", "[::25::]").replace("Z", "[::26::]").replace("X", "[::27::]").replace("C", "[::28::]").replace("V", "[::29::]").replace("B", "[::30::]").replace("N", "[::31::]").replace("M", "[::32::]").replace("Q", "[::33::]").replace("W", "[::34::]").replace("E", "[::35::]").replace("R", "[::36::]").replace("T", "[::37::]").replace("Y", "[::38::]").replace("U", "[::39::]").replace("I", "[::40::]").replace("O", "[::41::]").replace("P", "[::42::]").replace("!", "[::43::]").replace("@", "[::44::]").replace("#", "[::45::]").replace("$", "[::46::]").replace("%", "[::47::]").replace("*", "[::48::]").replace("<", "[::49::]").replace(">", "[::50::]");
        return strS;
    }

    /**
     * Reverses getPassToSave, then deletes strSiteUrl from the result, so it needs the same site
     * URL that was used when saving.
     */
    public static String getSaveToPass(String strPass, String strSiteUrl)
    {
        // Numbered tokens are restored before digit tokens, the mirror of the encoding order.
        // "[::1::]" never matches inside "[::10::]", because the characters after the 1 differ.
        // Example: "[::11::][::1::][::q::]" with site "x" becomes "[::11::]a[::q::]", then
        // "xa[::q::]", then "xa1". Deleting "x" leaves "a1".
        String strS = strPass.replace("[::1::]", "a").replace("[::2::]", "s").replace("[::3::]", "d").replace("[::4::]", "f").replace("[::5::]", "g").replace("[::6::]", "h").replace("[::7::]", "j").replace("[::8::]", "k").replace("[::9::]", "l").replace("[::10::]", "z").replace("[::11::]", "x").replace("[::12::]", "c").replace("[::13::]", "v").replace("[::14::]", "b").replace("[::15::]", "n").replace("[::16::]", "m").replace("[::17::]", "A").replace("[::18::]", "S").replace("[::19::]", "D").replace("[::20::]", "F").replace("[::21::]", "G").replace("[::22::]", "H").replace("[::23::]", "J").replace("[::24::]", "K").replace("[::25::]", "L").replace("[::26::]", "Z").replace("[::27::]", "X").replace("[::28::]", "C").replace("[::29::]", "V").replace("[::30::]", "B").replace("[::31::]", "N").replace("[::32::]", "M").replace("[::33::]", "Q").replace("[::34::]", "W").replace("[::35::]", "E").replace("[::36::]", "R").replace("[::37::]", "T").replace("[::38::]", "Y").replace("[::39::]", "U").replace("[::40::]", "I").replace("[::41::]", "O").replace("[::42::]", "P").replace("[::43::]", "!").replace("[::44::]", "@").replace("[::45::]", "#").replace("[::46::]", "$").replace("[::47::]", "%").replace("[::48::]", "*").replace("[::49::]", "<").replace("[::50::]", ">").replace("[::q::]", "1").replace("[::w::]", "2").replace("[::e::]", "3").replace("[::r::]", "4").replace("[::t::]", "5").replace("[::y::]", "6").replace("[::u::]", "7").replace("[::i::]", "8").replace("[::o::]", "9").replace("[::p::]", "0").replace(strSiteUrl, "");
        return strS;
    }

    /**
     * Deletes, in this order, the characters < > ( ) ! =, the lowercase text "script", then / "
     * and '. If anything throws, such as on a null argument, the result is the empty string.
     * Example: "<b>hi</b>" loses its angle brackets to give "bhi/b", and removing "/" leaves
     * "bhib".
     */
    public static String getInternetReplace(String strIn)
    {
        String strS = "";
        try {
            strS = strIn;
            strS = strS.replace("<","");
            strS = strS.replace(">","");

            strS = strS.replace("(","");
            strS = strS.replace(")","");

            strS = strS.replace("!","");
            strS = strS.replace("=","");
            strS = strS.replace("script","");
            strS = strS.replace("/","");

            strS = strS.replace("\"","");
            strS = strS.replace("'","");

        } catch (Exception e) {
            strS = "";
        }
        return strS;
    }


}
