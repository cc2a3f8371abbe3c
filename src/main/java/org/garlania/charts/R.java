package org.garlania.charts;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int color_chart_grid_back_ground = 2130968748;
        public static final int color_chart_grid_line = 2130968749;
        public static final int color_chart_line = 2130968750;
        public static final int color_chart_max_peck = 2130968751;
        public static final int color_chart_min_peck = 2130968752;
        public static final int color_chart_text = 2130968753;
        public static final int width_chart_line = 2130969308;

    }


    public static final class color {
        private color() {
        }

        public static final int chart_bg = 2131099777;
        public static final int chart_bg_line = 2131099778;
        public static final int chart_high_light_red = 2131099779;
        public static final int chart_line_green = 2131099780;

        public static final int color_d0f3e9 = 2131099847;
        public static final int color_faffde = 2131099852;
        public static final int color_fdd136 = 2131099854;
        public static final int color_ff9cc1 = 2131099856;
        public static final int color_ffe3ed = 2131099861;
        public static final int color_ffebe3 = 2131099862;
        public static final int color_fff8de = 2131099863;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int marker_center = 2131231160;
        public static final int chart_background_gradient = 2131230917;
    }

    public static final class id {
        private id() {
        }

        public static final int text = 2131297593;
    }

    public static final class layout {
        private layout() {
        }

        public static final int marker_view = 2131427716;
        public static final int marker_view_bar = 2131427717;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689518;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] DrawPeckLineChart = {2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130969308};
        public static final int DrawPeckLineChart_color_chart_grid_back_ground = 0;
        public static final int DrawPeckLineChart_color_chart_grid_line = 1;
        public static final int DrawPeckLineChart_color_chart_line = 2;
        public static final int DrawPeckLineChart_color_chart_max_peck = 3;
        public static final int DrawPeckLineChart_color_chart_min_peck = 4;
        public static final int DrawPeckLineChart_color_chart_text = 5;
        public static final int DrawPeckLineChart_width_chart_line = 6;
    }

}
