/*
 * Generates Android dimension resource files that scale a fixed set of pixel sizes, measured on a
 * 1080x1920 reference screen, to many target resolutions. main builds the list of named sizes,
 * sets the shared static reference size dw and dh, then calls makeString once per target. Each
 * call computes a width factor and a height factor, then writes the width-flagged entries to
 * assistant_x.xml and the rest to assistant_y.xml in a values-WxH folder built from rootPath. dw
 * and dh are static and read by every makeString call, so they must be set before the first call.
 */
package cn.solvafen.assistant.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class MakeXml {


    /**
     * Reference design width and height that every target is scaled against. main overwrites these
     * defaults with 1080 and 1920 before its first makeString call.
     */
    private static float dw = 1920;
    private static float dh = 1080;


    /**
     * Output folder template: {0} becomes the folder width and {1} the folder height. The trailing
     * slash lets file names be appended directly.
     */
    private static String rootPath =
            "/Users/devuser/AndroidStudioProjects/EvveVoMic/app/src/main/res/values-{0}x{1}/";


    /**
     * With named entries the whole token x{0} or y{0} is replaced by the entry name, so the prefix
     * letter disappears. makeString(width, height) replaces only {0}, which gives names such as
     * x1. {1} takes the scaled value, always in px.
     */
    private static final String WTemplate = "	<dimen name=\"x{0}\">{1}px</dimen>\n";
    private static final String HTemplate = "	<dimen name=\"y{0}\">{1}px</dimen>\n";


    public static void main(String[] args) {
        System.out.println("生成麦克风的dimen文件");

        // Each entry has a name, a pixel size on the 1080x1920 reference layout, and a flag: true
        // scales with screen width, false with height. Names must be unique per axis, or a
        // resource file gets duplicate dimens.
        GenObject[] gArray = new GenObject[]{
                new GenObject("assistant_microphone_status_width", 606f, true),
                new GenObject("assistant_microphone_status_height", 606f, false),
                new GenObject("assistant_switch_thumb_width", 54f, true),
                new GenObject("assistant_switch_thumb_height", 54f, false),
                new GenObject("assistant_switch_thumb_radius", 27f, false),
                new GenObject("assistant_switch_track_height", 54f, false),
                new GenObject("assistant_switch_track_radius", 27f, false),

                new GenObject("assistant_txsize_24", 24f, true),
                new GenObject("assistant_txsize_27", 27f, true),
                new GenObject("assistant_txsize_30", 30f, true),
                new GenObject("assistant_txsize_33", 33f, true),
                new GenObject("assistant_txsize_36", 36f, true),
                new GenObject("assistant_txsize_39", 39f, true),
                new GenObject("assistant_txsize_42", 42f, true),
                new GenObject("assistant_txsize_48", 48f, true),
                new GenObject("assistant_txsize_54", 54f, true),
                new GenObject("assistant_txsize_68", 68f, true),
                new GenObject("assistant_txsize_78", 78f, true),
                new GenObject("assistant_txsize_108", 108f, true),
                new GenObject("assistant_txsize_218", 218f, true),

                new GenObject("assistant_bee_face_width", 94f, true),
                new GenObject("assistant_bee_face_height", 89f, false),
                new GenObject("assistant_bee_status_tip_padding_left", 16f, true),
                new GenObject("assistant_bee_status_tip_padding_right", 16f, true),

                new GenObject("assistant_chat_item_bg_height", 44f, false),
                new GenObject("assistant_chat_item_bg_radius", 8f, true),
                new GenObject("assistant_chat_item_arrow_width", 12f, true),
                new GenObject("assistant_chat_item_arrow_height", 16f, false),
                new GenObject("assistant_chat_item_arrow_position", 12f, false),

                new GenObject("assistant_start_time_margin_top", 47f, false),
                new GenObject("assistant_start_time_margin_right", 64f, true),
                new GenObject("assistant_start_time_back_width", 150f, true),
                new GenObject("assistant_start_time_back_height", 68f, false),
                new GenObject("assistant_start_time_back_radius", 10f, true),


                new GenObject("assistant_toolbar_icon_margin", 62f, true),


                new GenObject("assistant_wifi_name_margin_y", 60f, false),
                new GenObject("assistant_searching_icon_margin_y", 60f, false),
                new GenObject("assistant_searching_icon_width", 456f, true),
                new GenObject("assistant_searching_icon_height", 456f, false),


                new GenObject("assistant_tv_tip_margin_y", 53f, false),
                new GenObject("assistant_tv_tips_margin_y", 71f, false),
                new GenObject("assistant_tv_tip0_margin_y", 10f, false),

                new GenObject("assistant_bt_reconnect_width", 520f, true),
                new GenObject("assistant_bt_reconnect_height", 140f, false),
                new GenObject("assistant_bt_reconnect_radius", 70f, true),
                new GenObject("assistant_bt_reconnect_margin_y", 450f, false),


                new GenObject("assistant_not_found_layout_margin_y", 166f, false),
                new GenObject("assistant_not_found_layout_margin_x", 175f, true),
                new GenObject("assistant_not_found_tip_margin_y", 34f, false),


                new GenObject("assistant_device_list_margin_y", 23f, false),
                new GenObject("assistant_device_list_item_img_margin_y", 50f, false),
                new GenObject("assistant_device_list_item_img_margin_x", 65f, true),
                new GenObject("assistant_device_list_item_connect_img_margin_x", 60f, true),


                new GenObject("assistant_user_guide_width", 756f, true),
                new GenObject("assistant_user_guide_height", 898f, false),
                new GenObject("assistant_user_guide_margin_top", 120f, false),

                new GenObject("assistant_user_guide_radius_x", 54f, true),
                new GenObject("assistant_user_guide_radius_y", 54f, false),
                new GenObject("assistant_user_guide_line_offset_y", 21f, false),

                new GenObject("assistant_user_guide_title_offset_x", 172f, true),
                new GenObject("assistant_user_guide_title_offset_y", 36f, false),
                new GenObject("assistant_user_guide_title_line", 86f, true),


                new GenObject("assistant_user_guide_content_margin_top", 84f, false),
                new GenObject("assistant_user_guide_content_item_margin_y",
                        60f, false),
                new GenObject("assistant_user_guide_content_item_margin_x",
                        72f, true),

                new GenObject("assistant_user_guide_content_item_padding_x",
                        33f, true),


                new GenObject("assistant_view_pager_title_margin_bottom", 533f, false),

                new GenObject("assistant_view_pager_title_margin_top", 1100f, false),
                new GenObject("assistant_view_pager_title_margin_left", 164f, true),

                new GenObject("assistant_microphone_margin_top", 1200f, false),

                new GenObject("assistant_microphone_width", 320f, true),
                new GenObject("assistant_microphone_height", 320f, false),
                new GenObject("assistant_microphone_bitmap_width", 220f, true),
                new GenObject("assistant_microphone_bitmap_height", 220f, false),
                new GenObject("assistant_microphone_arc_width", 260f, true),
                new GenObject("assistant_microphone_arc_height", 260f, false),
                new GenObject("assistant_bt_volume_margin_x", 168f, true),
                new GenObject("assistant_bt_volume_margin_y", 1310f, false),

                new GenObject("assistant_remote_bt_home_margin_y", 40f, false),
                new GenObject("assistant_remote_bt_home_height", 150f, false),

                new GenObject("assistant_remote_vol_progress_margin_left", 40f, true),
                new GenObject("assistant_remote_vol_progress_margin_right", 50f, true),


                new GenObject("assistant_remote_bt_dir_width", 100f, true),
                new GenObject("assistant_remote_bt_dir_height", 100f, false),

                new GenObject("assistant_remote_bt_dir_margin_top", 120f, false),
                new GenObject("assistant_remote_bt_return_margin_top",
                        1250f, false),


                new GenObject("assistant_remote_progress_volume_height",
                        3f, false),

                new GenObject("control_direction_up_img_width",
                        280f, true),
                new GenObject("control_direction_up_img_height",
                        280f, false),
                new GenObject("control_direction_lr_margin_left",
                        45f, true),
                new GenObject("control_top_layout_margin_top",
                        220f, false),
                new GenObject("control_layout_height",
                        910f, false),
                new GenObject("control_layout_margin_bottom",
                        580f, false),


                new GenObject("link_device_layout_height",
                        726f, false),

                new GenObject("assistant_version_name_margin_bottom",
                        240f, false)


        };


        // reference values are laid out for a 1080x1920 portrait screen
        dw = 1080;
        dh = 1920;
        // With reverse true, this call scales for 480 wide by 640 tall. xFactor = 480 / 1080 ≈
        // 0.444 and yFactor = 640 / 1920 ≈ 0.333, so both microphone status sizes of 606 become
        // 269.33px and 202.0px in values-480x640.
        makeString(640, 480, gArray, true);
        makeString(320, 240, gArray, true);
        makeString(480, 320, gArray, true);
        makeString(800, 600, gArray, true);
        makeString(800, 480, gArray, true);
        makeString(854, 480, gArray, true);
        makeString(1920, 1080, gArray, true);
        makeString(960, 540, gArray, true);
        makeString(1280, 720, gArray, true);
        makeString(2560, 1440, gArray, true);
        makeString(640, 360, gArray, true);

        // These targets scale each axis on its own. For 2160x1080, heights stretch by 2160 / 1920
        // = 1.125 while widths keep factor 1.
        makeString(2560, 1600, gArray, true);
        makeString(2960, 1440, gArray, true);
        makeString(2880, 1440, gArray, true);
        makeString(2240, 1080, gArray, true);
        makeString(2244, 1080, gArray, true);
        makeString(2340, 1080, gArray, true);
        makeString(2160, 1080, gArray, true);

        // Values are computed for 1080x1920 but written to values-1080x2160. The 2160x1080 call
        // above writes to that same folder, so these files replace the ones it produced.
        makeString(1920, 1080, gArray, true, "2160", "1080");
        // The folder strings are swapped like the size, so this call fills values-1200x1920 with
        // values scaled for 1080x1920.
        makeString(1920, 1080, gArray, true, "1920", "1200");
        makeString(1920, 1080, gArray, true, "2040", "1080");
        makeString(1920, 1080, gArray, true, "2016", "1080");
        makeString(1920, 1080, gArray, true, "1812", "1080");
        makeString(1920, 1080, gArray, true, "1800", "1080");
        makeString(1920, 1080, gArray, true, "1794", "1080");
        makeString(1920, 1080, gArray, true, "1776", "1080");
        // These four calls fill values-800x1280, values-768x1280, values-720x1196 and
        // values-720x1184, all with values scaled for 720 wide by 1280 tall.
        makeString(1280, 720, gArray, true, "1280", "800");
        makeString(1280, 720, gArray, true, "1280", "768");
        makeString(1280, 720, gArray, true, "1196", "720");
        makeString(1280, 720, gArray, true, "1184", "720");

    }

    /**
     * One named size. isX chooses both the scale factor (width or height) and the output file
     * (assistant_x.xml or assistant_y.xml).
     */
    public static class GenObject {
        public String name;
        public float refValue;
        public boolean isX;

        public GenObject(String name, float refValue, boolean isX) {
            this.name = name;
            this.refValue = refValue;
            this.isX = isX;
        }
    }

    /**
     * Without folder overrides, the folder is named from the computed width and height, after any
     * swap.
     */
    public static void makeString(int width, int height, GenObject[] gArray, boolean reverse) {
        makeString(width, height, gArray, reverse, null, null);
    }

    /**
     * Needs dw and dh set and non-zero, and no null entries in gArray. A zero dw or dh gives an
     * infinite factor, not an exception.
     */
    public static void makeString(int width, int height, GenObject[] gArray, boolean reverse, String xFolder, String yFolder) {

        if (reverse) {
            int temp = width;
            width = height;
            height = temp;
        }

        // The folder strings are swapped together with the size, so a (long, short) pair of
        // strings names the folder short x long. This matches the swapped dimensions, which let
        // callers list targets in landscape order while the output is portrait.
        if (reverse) {
            String temp = xFolder;
            xFolder = yFolder;
            yFolder = temp;
        }


        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<resources>\n");

        // width is an int and dw is a float, so this is float division: 480 / 1080f ≈ 0.444, not
        // 0.
        float xFactor = width / dw;
        float yFactor = height / dh;

        String x = WTemplate;
        String y = HTemplate;
        // Only width-flagged entries go into this file. For example, assistant_txsize_24 at 480
        // wide is 24 * 0.444 = 10.666, truncated to 10.66px.
        for (int i = 0; i < gArray.length; i++) {
            if (gArray[i].isX) {
                x = x.replace("x{0}", gArray[i].name);
                x = x.replace("{1}", "" + change(gArray[i].refValue * xFactor));
                sb.append(x);
                // replace returns a filled copy, so the template is restored before the next
                // entry. Otherwise no placeholders would be left to fill.
                x = WTemplate;
            }
        }
        sb.append("</resources>");
        String xContent = sb.toString();

        sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<resources>\n");

        for (int i = 0; i < gArray.length; i++) {
            if (!gArray[i].isX) {
                y = y.replace("y{0}", gArray[i].name);
                y = y.replace("{1}", "" + change(gArray[i].refValue * yFactor));
                sb.append(y);
                y = HTemplate;
            }
        }
        sb.append("</resources>");
        String yContent = sb.toString();

        // A null override uses the computed number. A given string is used unchanged.
        String rpNew = rootPath.replace(
                "{0}", xFolder == null ? width + "" : xFolder + "");
        String rp = rpNew.replace(
                "{1}", yFolder == null ? height + "" : yFolder + "");
        File file = new File(rp);
        // Creates the whole folder chain when it is missing. An existing folder is reused and its
        // two files are overwritten.
        if (!file.exists()) {
            file.mkdirs();
        }
        File xFile = new File(rp + "assistant_x.xml");
        File yFile = new File(rp + "assistant_y.xml");

        // FileOutputStream truncates existing files. If the first file fails to open, neither file
        // is written; if only the second fails, the first is already written. PrintWriter does not
        // throw on write errors, so only open failures reach the catch.
        try {
            PrintWriter pw;
            pw = new PrintWriter(new FileOutputStream(xFile));
            pw.print(xContent);
            pw.close();
            pw = new PrintWriter(new FileOutputStream(yFile));
            pw.print(yContent);
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes a per-pixel table instead of named sizes. Entries x1 to x(dw - 1) hold i * width /
     * dw, and the y file does the same with dh and height. This form never swaps, and it writes
     * lay_x.xml and lay_y.xml.
     */
    public static void makeString(int width, int height) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<resources>\n");

        float xFactor = width / dw;
        float yFactor = height / dh;

        String x = WTemplate;
        String y = HTemplate;
        for (int i = 1; i < dw; i++) {
            x = x.replace("{0}", i + "");
            x = x.replace("{1}", "" + change(i * xFactor));
            sb.append(x);
            x = WTemplate;
        }
        // The last entry is written as the exact target width, so truncation never shrinks the
        // full size. With dw = 1080 and width 720, x1 is 0.66px and x1080 is exactly 720px.
        x = x.replace("{0}", (int) (dw) + "");
        x = x.replace("{1}", width + "");
        sb.append(x);
        sb.append("</resources>");
        String xContent = sb.toString();

        sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<resources>");
        for (int i = 1; i < dh; i++) {
            y = y.replace("{0}", i + "");
            y = y.replace("{1}", "" + change(i * yFactor));
            sb.append(y);
            y = HTemplate;
        }
        y = y.replace("{0}", (int) (dh) + "");
        y = y.replace("{1}", height + "");
        sb.append(y);
        sb.append("</resources>");

        String yContent = sb.toString();

        String rpNew = rootPath.replace("{0}", width + "");
        String rp = rpNew.replace("{1}", height + "");
        File file = new File(rp);
        if (!file.exists()) {
            file.mkdirs();
        }
        File xFile = new File(rp + "lay_x.xml");
        File yFile = new File(rp + "lay_y.xml");

        try {
            PrintWriter pw;
            pw = new PrintWriter(new FileOutputStream(xFile));
            pw.print(xContent);
            pw.close();
            pw = new PrintWriter(new FileOutputStream(yFile));
            pw.print(yContent);
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Truncates toward zero to two decimals rather than rounding: 10.6667 becomes 10.66 and -1.239
     * becomes -1.23. Past about 21 million, f * 100 exceeds int range and clamps at
     * Integer.MAX_VALUE. The result is a float, so whole numbers print with .0, as in 202.0.
     */
    public static float change(float f) {
        return (int) (f * 100) / 100.0f;
    }

}
