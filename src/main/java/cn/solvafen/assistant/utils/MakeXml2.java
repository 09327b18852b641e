/*
 * Generates Android dimension resource XML files by scaling a fixed table of pixel sizes, designed
 * for a 1920×1080 reference screen, to a series of target resolutions. main builds the table of
 * GenObject entries, each holding a name, a reference pixel value and an axis flag, then calls
 * makeString once per target and makeStringDefault last. Each call scales horizontal entries by
 * the target width over dw and vertical entries by the target height over dh, and trims each
 * result to two decimals with change. It writes horizontal entries to assistant_x.xml and vertical
 * entries to assistant_y.xml in the output folder. The static dw and dh are scaling bases shared
 * by both writers, so they must be set before any writer runs.
 */
package cn.solvafen.assistant.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Holds no instance state; all work happens in static methods that share the static reference
 * sizes and path templates below, and the class runs directly as a program through main.
 */
public class MakeXml2 {
    /**
     * Template for one horizontal entry. The writers replace the whole "x{0}" token with the entry
     * name, so the letter x does not survive and the resource name is exactly GenObject.name, e.g.
     * assistant_grid_item_width. "{1}" becomes the scaled number, followed by the literal px unit.
     */
    private static final String WTemplate = "	<dimen name=\"x{0}\">{1}px</dimen>\n";
    /**
     * Vertical counterpart of the template above, used only for entries whose isX is false; "y{0}"
     * is likewise replaced as a whole, so no y prefix remains in the output name.
     */
    private static final String HTemplate = "	<dimen name=\"y{0}\">{1}px</dimen>\n";
    /**
     * Output folder of makeStringDefault, the unqualified values directory; it must end with a
     * separator because file names are appended by plain string concatenation.
     */
    private static String defaultFilePath = "/Users/devuser/AndroidStudioProjects/EvveVo_M/Assistant/src/main/res/values/";
    /**
     * Folder template for qualified outputs. makeString puts the width label in place of {0} and
     * the height label in place of {1} with literal String.replace, giving folders such as
     * values-1280x720/. The trailing separator again lets file names be concatenated directly.
     */
    private static String rootPath = "/Users/devuser/AndroidStudioProjects/EvveVo_M/Assistant/src/main/res/values-{0}x{1}/";
    /**
     * Reference width that every horizontal refValue is measured against. It is a float so that
     * dstW / dw is float division; with two ints, 1280 / 1920 would truncate to 0 and every
     * dimension would become 0.
     */
    private static float dw = 1920f;
    /**
     * Reference height for vertical entries; for a 720-high target the factor is 720 / 1080, about
     * 0.6667.
     */
    private static float dh = 1080f;

    /**
     * Builds the dimension table once and emits it for twelve qualified folders plus the default
     * folder; args is never read.
     */
    public static void main(String[] args) {
        // Every emitted dimension, as pixel values on the 1920×1080 design. isX true routes an
        // entry to the width-scaled x file and false to the height-scaled y file, so each entry
        // lands in exactly one of the two files, in this array's order. Negative values such as
        // -500 are scaled like any other and keep their sign.
        GenObject[] genObjects = new GenObject[]{
                new GenObject("assistant_grid_item_index_tx_size", 20, true),
                // grid item
                new GenObject("assistant_grid_item_width", 246, true),
                new GenObject("assistant_grid_item_height", 359, false),
                new GenObject("assistant_grid_item_name_height", 86, false),
                new GenObject("assistant_grid_item_label_height", 140, false),
                new GenObject("assistant_grid_item_decoration_width", 16, true),
                new GenObject("assistant_grid_item_decoration_height", 35, false),
                new GenObject("assistant_grid_item_index_zan_margin_right", 10, true),
                new GenObject("assistant_grid_item_index_height", 32, false),
                new GenObject("assistant_grid_item_icon_width", 26, true),
                new GenObject("assistant_grid_item_icon_height", 25, false),
                new GenObject("assistant_grid_item_icon_margin_left", 4, true),
                new GenObject("assistant_grid_item_index_corner_radius", 10, false),
                // grid
                new GenObject("assistant_grid_height", 892, false),
                // 搜索结果
                new GenObject("assistant_search_result_list_margin_left", 14, true),
                new GenObject("assistant_search_result_list_margin_top", 35, false),
                // chat 聊天框
                new GenObject("assistant_chat_width", 509, true),
                new GenObject("assistant_chat_height", 620, false),
                // 播放-聊天框
                new GenObject("assistant_status_layout_height", 78, false),
                new GenObject("assistant_status_layout_margin_bottom", 40, false),
                // 语音识别结果
                new GenObject("assistant_asr_result_width", 325, true),
                // 搜索结果
                new GenObject("assistant_result_title_height", 104, false),
                new GenObject("assistant_result_title_width", 1428, true),
                new GenObject("assistant_result_title_margin_x", 31, true),
                new GenObject("assistant_result_title_margin_top", 63, false),
                // help Dialog
                new GenObject("assistant_help_view_tx_size", 42, true),
                new GenObject("assistant_help_view_title_tx_size", 36, true),
                new GenObject("assistant_help_view_title_margin_left", 12, true),
                new GenObject("assistant_help_view_padding_x", 209, true),
                new GenObject("assistant_help_view_padding_y", 123, false),
                new GenObject("assistant_help_view_bee_width", 109, true),
                new GenObject("assistant_help_view_bee_height", 107, false),
                new GenObject("assistant_help_view_first_tx_margin_top", 55, false),
                new GenObject("assistant_help_view_tx_margin_top", 30, false),
                // player
                new GenObject("assistant_player_asr_text_padding_x", 20, true),
                new GenObject("assistant_player_asr_text_padding_y", 4, false),
                new GenObject("assistant_player_asr_text_height", 75, false),

                // 用户指南

                new GenObject("assistant_userguide_tx_size_normal", 30, true),
                new GenObject("assistant_userguide_tx_size_max", 42, true),
                new GenObject("assistant_userguide_tx_padding_y", 10, false),
                new GenObject("assistant_userguide_tx_padding_x", 10, true),
                new GenObject("assistant_userguide_margin_left", 44, true),
                new GenObject("assistant_userguide_margin_right", 44, true),

                // asr

                new GenObject("assistant_asr_result_tx_size", 27, true),
                new GenObject("assistant_asr_result_min_height", 55, false),
                new GenObject("assistant_asr_result_margin_left", 6, true),
                new GenObject("assistant_asr_result_margin_right", 26, true),
                new GenObject("assistant_asr_result_padding_x", 12, true),
                new GenObject("assistant_asr_result_padding_y", 4, false),
                new GenObject("assistant_asr_result_line_space", 4, false),

                // chat

                new GenObject("assistant_chat_tx_size", 30, true),
                new GenObject("assistant_chat_margin_top", 15, false),
                new GenObject("assistant_chat_margin_bottom", 15, false),
                new GenObject("assistant_chat_item_margin_y", 11, false),
                new GenObject("assistant_chat_item_padding_y", 7, false),
                new GenObject("assistant_chat_item_padding_x", 19, false),
                new GenObject("assistant_chat_item_min_height", 55, false),
                new GenObject("assistant_chat_item_margin_x", 23, true),

                new GenObject("assistant_chat_item_padding_other", 9, true),
                new GenObject("assistant_chat_item_bg_height", 44, false),

                // arrow

                new GenObject("assistant_bubble_text_arrow_width", 6, true),
                new GenObject("assistant_bubble_text_arrow_height", 11, false),
                new GenObject("assistant_bubble_text_angle_width", 15, true),
                new GenObject("assistant_bubble_text_arrow_position_1", 22, false),
                new GenObject("assistant_bubble_text_arrow_position_2", 36, false),
                new GenObject("assistant_bubble_text_arrow_position_3", 52, false),
                new GenObject("assistant_bubble_play_text_arrow_width", 12, true),
                new GenObject("assistant_bubble_play_text_arrow_height", 7, false),

                // source

                new GenObject("assistant_video_source_youpeng_img_width", 37, true),
                new GenObject("assistant_video_source_youpeng_img_height", 48, false),
                new GenObject("assistant_video_source_bestv_img_width", 150, true),
                new GenObject("assistant_video_source_bestv_img_height", 50, false),

                // video detail
                new GenObject("assistant_video_detail_user_layout_width", 400, true),
                new GenObject("assistant_video_detail_user_layout_height", 400, false),
                new GenObject("assistant_video_detail_user_guide_height", 240, false),
                new GenObject("assistant_video_detail_status_height", 88, false),
                new GenObject("assistant_video_detail_list_width", 1432, true),
                new GenObject("assistant_video_detail_list_height", 400, false),
                new GenObject("assistant_video_detail_padding_left", 50, true),
                new GenObject("assistant_video_detail_padding_right", 60, true),
                new GenObject("assistant_video_detail_padding_top", 12, false),
                new GenObject("assistant_video_detail_padding_bottom", 20, false),
                new GenObject("assistant_video_detail_bottom_layout_height", 466, false),
                new GenObject("assistant_video_detail_bottom_list_decoration_height", 17, false),
                new GenObject("assistant_video_detail_info_margin_left", 32, true),
                new GenObject("assistant_video_detail_info_margin_right", 94, true),
                new GenObject("assistant_video_detail_info_padding_top", 63, false),
                new GenObject("assistant_video_detail_info_img_width", 246, true),
                new GenObject("assistant_video_detail_info_img_height", 358, false),
                new GenObject("assistant_video_detail_info_img_height_max", 910, false),
                new GenObject("assistant_video_detail_info_img_margin_left", 64, true),
                new GenObject("assistant_video_detail_info_list_margin_x", 68, true),
                new GenObject("assistant_video_detail_info_list_height", 452, false),
                new GenObject("assistant_video_detail_info_list_item_margin_y", 5, false),

                new GenObject("assistant_video_play_user_guide_width", 500, true),
                new GenObject("assistant_video_play_user_guide_height", 240, false),
                new GenObject("assistant_video_play_info_padding_top", 160, false),
                new GenObject("assistant_video_play_detail_width", 800, true),
                new GenObject("assistant_video_play_detail_max_width", 1000, true),
                new GenObject("assistant_bee_status_tip_padding_left", 16, true),
                new GenObject("assistant_bee_status_tip_padding_right", 16, true),
                new GenObject("assistant_video_play_detail_info_padding_x", 16, true),
                new GenObject("assistant_video_play_detail_info_padding_y", 16, false),
                new GenObject("assistant_video_play_detail_info_list_margin_top", 8, false),
                new GenObject("assistant_video_play_detail_info_max_height", 600, false),
                new GenObject("assistant_video_play_face_margin_top", 300, false),
                new GenObject("assistant_control_result_margin_left", 32, true),
                new GenObject("assistant_control_result_margin_top", 160, false),
                new GenObject("assistant_control_result_user_guide_width", 500, true),
                new GenObject("assistant_control_result_user_guide_anim_start_x", -500, true),
                new GenObject("assistant_control_result_user_guide_height", 240, false),

                // 声音识别

                new GenObject("assistant_control_result_tx_size", 40, true),
                new GenObject("assistant_mic_status_width", 60, true),
                new GenObject("assistant_mic_status_height", 60, false),
                new GenObject("assistant_mic_status_line_max_width", 1, true),
                new GenObject("assistant_mic_status_line_max_height", 31, false),
                new GenObject("assistant_mic_status_line_gap_width", 3, true),
                new GenObject("assistant_mic_status_margin_left", 27, true),
                new GenObject("assistant_play_mic_margin_top", 6, false),
                new GenObject("assistant_play_mic_margin_bottom", 102, false),

                // 分数

                new GenObject("assistant_item_tag_score_margin_right", 15, true),
                new GenObject("assistant_douhan_bg_radius", 6, true),
                new GenObject("assistant_item_tag_score_text_size", 27, true),
                new GenObject("assistant_item_tag_score_text_padding", 4, true),
                new GenObject("assistant_item_tag_score_text_margin_top", 12, true),

                // frasco
                new GenObject("assistant_frasco_round_corner_radius", 15, true),

                new GenObject("assistant_grid_item_name_margin_bottom", 10, false),
                new GenObject("assistant_grid_item_name_padding_x", 12, true),
                new GenObject("assistant_grid_item_label_padding_bottom", 6, false),
                new GenObject("assistant_grid_item_label_text_margin_lr", 15, true),
                new GenObject("assistant_grid_item_name_text_size", 36, true),
                new GenObject("assistant_grid_item_index_text_size", 27, true),
                new GenObject("assistant_grid_item_index_padding_x", 7, true),

                // video detail info layout

                new GenObject("assistant_video_name_tv_width", 450, true),
                new GenObject("assistant_video_detail_name_text_size", 42, true),
                new GenObject("assistant_video_name_tv_margin_bottom", 30, false),
                new GenObject("assistant_video_score_width", 105, true),
                new GenObject("assistant_video_score_margin_left", 45, true),
                new GenObject("assistant_video_score_text_size", 36, true),
                new GenObject("assistant_video_source_4k_img_width", 94, true),
                new GenObject("assistant_video_source_4k_img_height", 32, false),
                new GenObject("assistant_video_source_text_size", 27, true),
                new GenObject("assistant_video_source_img_width", 33, true),
                new GenObject("assistant_video_source_img_height", 28, false),
                new GenObject("assistant_video_source_img_margin_left", 3, true),
                new GenObject("assistant_video_source_img_margin_right", 3, true),
                new GenObject("assistant_video_detail_director_width", 452, true),
                new GenObject("assistant_video_detail_type_width", 354, true),

                new GenObject("assistant_video_detail_other_text_v_span", 8, false),
                new GenObject("assistant_base_hor_list_num_tag_text_size", 33, true),

                new GenObject("assistant_common_load_img_height", 132, false),
                new GenObject("assistant_common_load_img_width", 132, true),

                new GenObject("assistant_video_info_icon_margin_top", 4, false),
                new GenObject("assistant_video_info_icon_margin_left", 10, true),
                new GenObject("assistant_video_info_icon_height", 56, false),
                new GenObject("assistant_video_info_icon_width", 96, true),
                new GenObject("assistant_video_info_line_margin_x", 20, true),
                new GenObject("assistant_video_info_line_margin_top", 22, false),
                new GenObject("assistant_video_info_line_margin_bottom", 20, false),
                new GenObject("assistant_video_info_actors_margin_top", 10, false),
                new GenObject("assistant_video_info_list_page_margin_left", 68, true),
                new GenObject("assistant_video_info_list_page_margin_right", 94, true),
                new GenObject("assistant_video_info_list_page_margin_bottom", 47, false),
                new GenObject("assistant_video_info_list_page_width", 380, false),

                new GenObject("assistant_play_common_dialog_width", 1462, true),

                // episodes dialog

                new GenObject("assistant_play_episode_dialog_container_padding_x", 42, true),
                new GenObject("assistant_play_episode_dialog_container_padding_y", 27, false),
                new GenObject("assistant_play_episode_dialog_container_margin_y", 142, false),
                new GenObject("assistant_play_episode_dialog_container_v_span_margin_y", 11, false),
                new GenObject("assistant_play_episode_dialog_page_width", 425, true),
                new GenObject("assistant_play_episode_dialog_list_height", 486, false),
                new GenObject("assistant_play_episode_dialog_list_item_v_span", 6, false),
                new GenObject("assistant_play_episode_dialog_list_margin_top", 10, false),
                new GenObject("assistant_play_episode_dialog_page_height", 36, false),
                new GenObject("assistant_play_episode_dialog_page_margin_top", 4, false),
                new GenObject("assistant_play_episode_dialog_tv_v_span_margin_y", 20, false),
                new GenObject("assistant_play_episode_dialog_tv_list_item_top_span", 9, false),
                new GenObject("assistant_play_episode_dialog_tv_list_item_bottom_span", 15, false),
                new GenObject("assistant_play_episode_dialog_tv_list_item_vip_height", 21, false),
                new GenObject("assistant_play_episode_dialog_tv_list_item_vip_margin_left", 21, true),
                new GenObject("assistant_play_episode_dialog_tv_list_item_vip_margin_bottom", -12, true),
                new GenObject("assistant_play_episode_dialog_tv_list_height", 280, false),
                new GenObject("assistant_play_episode_dialog_tv_list_margin_left", 21, true),

                new GenObject("assistant_play_episode_dialog_tv_container_height", 452, false),
                new GenObject("assistant_play_episode_dialog_tv_container_margin_y", 285, false),
                new GenObject("assistant_play_episode_dialog_tv_page_margin_bottom", 4, false),
                new GenObject("assistant_play_episode_dialog_duration_margin_left", 10, true),

                // video play settings

                new GenObject("assistant_play_settings_dialog_min_height", 286, false),
                new GenObject("assistant_play_settings_dialog_container_padding_y", 58, false),
                new GenObject("assistant_play_settings_dialog_container_margin_y", 360, false),
                new GenObject("assistant_play_settings_dialog_container_title_width", 290, true),
                new GenObject("assistant_play_settings_dialog_container_title_margin_left", 70, true),
                new GenObject("assistant_play_settings_dialog_container_item_width", 258, true),
                new GenObject("assistant_play_settings_dialog_container_v_span_margin_x", 40, true),
                new GenObject("assistant_play_settings_dialog_container_v_span_margin_y", 34, false),

                // video play help dialog
                new GenObject("assistant_play_help_dialog_padding_top", 170, false),
                new GenObject("assistant_play_help_dialog_padding_x", 248, true),
                new GenObject("assistant_play_help_dialog_title_width", 205, true),

                new GenObject("assistant_play_help_dialog_container_margin_top", 91, false),
                new GenObject("assistant_play_help_dialog_keywords_width", 245, true),
                new GenObject("assistant_play_help_dialog_keywords_padding_bottom", 20, false),

                new GenObject("assistant_play_help_dialog_category_padding_bottom", 58, false),

                // asr tip point text view
                new GenObject("assistant_play_asr_tip_point_diameter", 5, true),
                new GenObject("assistant_play_asr_tip_layout_margin_left", 10, true),
                new GenObject("assistant_play_asr_tip_layout_margin_right", 8, true),
                new GenObject("assistant_play_asr_tip_point_margin_y", 6, false),

                // asr layout corner

                new GenObject("assistant_play_asr_layout_corner_width", 11, true),

                // help
                new GenObject("assistant_help_bubble_text_angle_width", 10, true),
                new GenObject("assistant_help_bubble_text_arrow_width", 16, true),
                new GenObject("assistant_help_bubble_text_arrow_height", 25, false),
                new GenObject("assistant_help_bubble_text_arrow_position", 28, false),
                new GenObject("assistant_help_bubble_text_padding_x", 20, true),
                new GenObject("assistant_help_bubble_text_padding_y", 17, false),
                new GenObject("assistant_help_sentence_distance", 38, false),

                new GenObject("assistant_help_sentence_layout_width", 653, true),
                new GenObject("assistant_help_sentence_layout_margin_left", 98, true),
                new GenObject("assistant_help_sentence_layout_margin_top", 295, false),
                new GenObject("assistant_help_sentence_a_margin_left", 107, true),
                new GenObject("assistant_help_sentence_b_margin_right", 68, true),

                // toast

                new GenObject("assistant_play_toast_width", 612, true),
                new GenObject("assistant_play_toast_height", 82, false),
                new GenObject("assistant_play_toast_padding_x", 20, true),
                new GenObject("assistant_play_toast_padding_y", 20, false),
                new GenObject("assistant_play_toast_margin_top", 472, false),

                // tip dialog

                new GenObject("assistant_play_tip_dialog_width", 612, true),
                new GenObject("assistant_play_tip_dialog_height", 82, false),
                new GenObject("assistant_play_tip_dialog_padding_x", 20, true),
                new GenObject("assistant_play_tip_dialog_padding_y", 20, false),
                new GenObject("assistant_play_tip_dialog_margin_top", 472, false),
                new GenObject("assistant_play_tip_dialog_tip_layout_margin_bottom", 175, false),

                // volume progress

                new GenObject("assistant_volume_progress_width", 10, true),
                new GenObject("assistant_volume_progress_height", 150, false),
                new GenObject("assistant_volume_speaker_margin_top", 17, false),
                new GenObject("assistant_volume_layout_margin_x", 70, true),

                // play detail dialog
                new GenObject("assistant_play_detail_dialog_height", 632, false),
                new GenObject("assistant_play_detail_dialog_container_margin_top", 143, false),
                new GenObject("assistant_play_detail_dialog_container_padding_x", 42, true),
                new GenObject("assistant_play_detail_dialog_container_padding_y", 26, false),
                new GenObject("assistant_play_detail_dialog_source_margin_top", 8, false),
                new GenObject("assistant_play_detail_dialog_line_margin_y", 10, false),
                new GenObject("assistant_mic_status_tip_point_layout_width", 30, true),

                // text size
                new GenObject("assistant_txsize_21", 21, true),
                new GenObject("assistant_txsize_24", 24, true),
                new GenObject("assistant_txsize_27", 27, true),
                new GenObject("assistant_txsize_30", 30, true),
                new GenObject("assistant_txsize_33", 33, true),
                new GenObject("assistant_txsize_36", 36, true),
                new GenObject("assistant_txsize_37", 37, true),
                new GenObject("assistant_txsize_38", 38, true),
                new GenObject("assistant_txsize_39", 39, true),
                new GenObject("assistant_txsize_42", 42, true),
                new GenObject("assistant_txsize_48", 48, true),
                new GenObject("assistant_txsize_54", 54, true),
                new GenObject("assistant_txsize_218", 218, true),

        };
        // Resets the shared bases before any writer runs, since both makeString and
        // makeStringDefault divide by these static fields; any other value would change every
        // generated number.
        dw = 1920f;
        dh = 1080f;
        // 1000×560 target with no override, so the folder is values-1000x560 and the factors are
        // 1000/1920 and 560/1080.
        makeString(1000, 560, genObjects, false);
        // The last two arguments replace only the folder name; the numbers are still computed for
        // 1280×720, so values-1120x630 receives the same content as values-1280x720.
        makeString(1280, 720, genObjects, false, "1120", "630");
        // Same 1280×720 scaling, written into a folder labelled 1152x648.
        makeString(1280, 720, genObjects, false, "1152", "648");
        // Same 1280×720 scaling again, written into values-1280x672; only the height label differs
        // from the next call's folder.
        makeString(1280, 720, genObjects, false, "1280", "672");
        // Plain 1280×720 output into values-1280x720; its content matches what makeStringDefault
        // writes to the unqualified folder.
        makeString(1280, 720, genObjects, false);
        makeString(1600, 900, genObjects, false);
        // The folder is labelled 1920x1008, but the factor is 1 on both axes, so the values equal
        // the table values after two-decimal truncation, e.g. 359 stays 359.0px.
        makeString(1920, 1080, genObjects, false, "1920", "1008");
        // Identity scale written into values-1920x1080.
        makeString(1920, 1080, genObjects, false);
        // Smallest target; the factor is 640/1920, one third. Width 246 becomes 82.0, and height
        // 359 gives 119.666…, which change truncates to 119.66.
        makeString(640, 360, genObjects, false);
        // Factors are exactly 0.375 on both axes. Width 246 gives 92.25, and height 359 gives
        // 134.625, which truncation turns into 134.62 rather than rounding it up.
        makeString(720, 405, genObjects, false);
        makeString(800, 450, genObjects, false);
        // Factors are exactly 0.5, so width 246 becomes 123.0 and height 359 becomes 179.5.
        makeString(960, 540, genObjects, false);
        // Runs last and writes the 1280×720 values into defaultFilePath, the folder used when no
        // qualified folder matches.
        makeStringDefault(genObjects);
    }

    /**
     * Convenience overload that passes no folder overrides, so the folder name comes from dstW and
     * dstH.
     */
    public static void makeString(int dstW, int dstH, GenObject[] genObjects, boolean swap) {
        makeString(dstW, dstH, genObjects, swap, null, null);
    }

    /**
     * Builds the x and y XML documents for one target size, then writes them into the folder named
     * by rootPath. dstW and dstH drive the scaling. swap exchanges both the sizes and the override
     * labels. tempW and tempH, when not null, only rename the folder and never affect the numbers.
     */
    public static void makeString(int dstW, int dstH, GenObject[] genObjects, boolean swap, String tempW, String tempH) {
        // The swap happens before the scale factors are computed. With swap true, a 1280,720 call
        // scales x entries by 720/1920 = 0.375 and y entries by 1280/1080.
        if (swap) {
            int temp = dstW;
            dstW = dstH;
            dstH = temp;
        }
        // 加入宽高替代
        String Sw = tempW;
        String Sh = tempH;
        // The override labels are swapped too, so the folder name's order stays consistent with
        // the swapped sizes.
        if (swap) {
            Sw = tempH;
            Sh = tempW;
        }

        // Collects the whole x document in memory; nothing reaches disk until both documents are
        // complete.
        StringBuffer mSW = new StringBuffer();

        mSW.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

        mSW.append("<resources>\n");
        // Horizontal scale factor; for 1280 against 1920 it is about 0.6667, so refValue 246 gives
        // 164.0.
        float rw = dstW / dw;
        // Only entries flagged isX are emitted here, in table order; an empty table still yields a
        // resources element with no children.
        for (int i = 0; i < genObjects.length; i++) {
            if (genObjects[i].isX) {
                // String.replace is literal, not a regex, so the braces need no escaping. The
                // number is formatted by float-to-string concatenation, which gives forms like
                // 164.0 or 239.33 rather than a fixed two-digit layout.
                String line = WTemplate.replace("x{0}", genObjects[i].name)
                        .replace("{1}", "" + change(genObjects[i].refValue * rw));
                mSW.append(line);
            }
        }
        // The closing tag is appended after the loop, so the document is well formed however many
        // entries matched.
        mSW.append("</resources>");
        // The y document gets its own header and root element, so each file stands as a complete
        // resource file.
        StringBuffer mSH = new StringBuffer();
        mSH.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        mSH.append("<resources>\n");
        // Vertical factor; 720/1080 turns 359 into about 239.33334, which change trims to 239.33.
        float rh = dstH / dh;
        for (int i = 0; i < genObjects.length; i++) {
            // The exact complement of the x filter, so no entry appears in both files.
            if (!genObjects[i].isX) {
                String line = HTemplate.replace("y{0}", genObjects[i].name)
                        .replace("{1}", "" + change(genObjects[i].refValue * rh));
                mSH.append(line);
            }
        }
        mSH.append("</resources>");
        // Without an override, the folder label is the numeric target size, taken after any swap.
        if (Sw == null) {
            Sw = dstW + "";
        }
        if (Sh == null) {
            Sh = dstH + "";
        }
        // Fills both placeholders; a 1280,720 call with overrides "1152" and "648" gives a path
        // ending in values-1152x648/.
        String xmlPath = rootPath.replace("{0}", Sw).replace("{1}", Sh);
        File rootFile = new File(xmlPath);
        // mkdirs also creates missing parent folders. Its result is not checked, so a folder that
        // could not be created shows up later as a FileNotFoundException from FileOutputStream.
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // Both file names are the same in every folder, and FileOutputStream truncates an existing
        // file, so each run replaces the previous output for that resolution.
        File fileX = new File(xmlPath + "assistant_x" + ".xml");
        File fileY = new File(xmlPath + "assistant_y" + ".xml");
        PrintWriter pw;
        // Both writes share one try block. If opening the x file fails, the y file is skipped; if
        // only the y file fails, the x file already written stays in place.
        try {
            pw = new PrintWriter(new FileOutputStream(fileX));
            pw.print(mSW.toString());
            // Closing flushes PrintWriter's buffered text to the file; without it the file could
            // be left empty.
            pw.close();

            PrintWriter pwY = new PrintWriter(new FileOutputStream(fileY));
            pwY.print(mSH.toString());
            pwY.close();
        } catch (FileNotFoundException e) {
            // A failure is only printed; the method returns normally and main goes on to the next
            // resolution.
            e.printStackTrace();
        }
    }

    // 1280*720
    public static void makeStringDefault(GenObject[] genObjects) {
        // Same generation as makeString for a fixed 1280×720 target, but it writes into
        // defaultFilePath instead of a qualified folder and has no swap or override options.
        StringBuffer mSW = new StringBuffer();

        mSW.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

        mSW.append("<resources>\n");
        int dstWidth = 1280;
        int dstHeigth = 720;
        // Uses the shared dw, so with main's 1920 the factor is 1280/1920, and the numbers match
        // the qualified 1280×720 output.
        float rw = dstWidth / dw;
        for (int i = 0; i < genObjects.length; i++) {
            if (genObjects[i].isX) {
                String line = WTemplate.replace("x{0}", genObjects[i].name)
                        .replace("{1}", "" + change(genObjects[i].refValue * rw));
                mSW.append(line);
            }
        }
        mSW.append("</resources>");
        StringBuffer mSH = new StringBuffer();
        mSH.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        mSH.append("<resources>\n");
        // Vertical factor 720/1080 on the shared dh; 892 becomes about 594.6667, stored as 594.66.
        float rh = dstHeigth / dh;
        for (int i = 0; i < genObjects.length; i++) {
            if (!genObjects[i].isX) {
                String line = HTemplate.replace("y{0}", genObjects[i].name)
                        .replace("{1}", "" + change(genObjects[i].refValue * rh));
                mSH.append(line);
            }
        }
        mSH.append("</resources>");
        // Missing folders are created as in makeString, again without checking the result of
        // mkdirs.
        File rootFile = new File(defaultFilePath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File fileX = new File(defaultFilePath + "assistant_x" + ".xml");
        File fileY = new File(defaultFilePath + "assistant_y" + ".xml");
        PrintWriter pw;
        // Same error handling as makeString: if the x file cannot be opened, the y file is never
        // attempted and only the stack trace is printed.
        try {
            pw = new PrintWriter(new FileOutputStream(fileX));
            pw.print(mSW.toString());
            pw.close();

            PrintWriter pwY = new PrintWriter(new FileOutputStream(fileY));
            pwY.print(mSH.toString());
            pwY.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对结果保留两位小数
     */
    public static float change(float value) {
        // Multiplying by 100 and casting truncates toward zero instead of rounding, so 1.999
        // becomes 1.99 and -333.33334 becomes -333.33. A hundredfold value beyond the int range
        // saturates at Integer.MAX_VALUE or MIN_VALUE under Java's float-to-int narrowing, and NaN
        // becomes 0.
        int temp = (int) (value * 100);
        // Dividing by 100f yields the nearest float to the truncated value, and string
        // concatenation later prints its shortest decimal form, e.g. 239.33.
        return temp / 100f;
    }

    /**
     * Mutable record of one dimension entry; the writers only read its fields.
     */
    public static class GenObject {
        /**
         * Used verbatim as the resource name in the output.
         */
        public String name;
        /**
         * Pixel size on the 1920×1080 reference design; it is multiplied by the factor for its
         * axis and may be negative.
         */
        public float refValue;
        /**
         * Selects the axis: true scales by width and writes to assistant_x.xml, false scales by
         * height and writes to assistant_y.xml.
         */
        public boolean isX;

        public GenObject(String name, float refValue, boolean isX) {
            this.name = name;
            this.refValue = refValue;
            this.isX = isX;
        }
    }
}
