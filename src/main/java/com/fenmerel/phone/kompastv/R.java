package com.fenmerel.phone.kompastv;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int actionbar_background_dark=0x7f040005;
        public static final int actionbar_background_light=0x7f040004;
        public static final int drag_active_color=0x7f040006;
        public static final int solid_blue=0x7f040001;
        public static final int solid_green=0x7f040002;
        public static final int solid_red=0x7f040000;
        public static final int solid_yellow=0x7f040003;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int black=0x7f020019;
        public static final int blue=0x7f020016;
        public static final int border=0x7f020002;
        public static final int gray=0x7f02001a;
        public static final int green=0x7f020017;
        public static final int home=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int logo_big=0x7f020007;
        public static final int next=0x7f020008;
        public static final int pause=0x7f020009;
        public static final int play=0x7f02000a;
        public static final int play_big=0x7f02000b;
        public static final int previous=0x7f02000c;
        public static final int program=0x7f02000d;
        public static final int progress_drawable=0x7f02000e;
        public static final int red=0x7f020015;
        public static final int schedule=0x7f02000f;
        public static final int screen_background_black=0x7f02001b;
        public static final int share=0x7f020010;
        public static final int splash_land=0x7f020011;
        public static final int splash_port=0x7f020012;
        public static final int standby_image_land=0x7f020013;
        public static final int standby_image_port=0x7f020014;
        public static final int translucent_background=0x7f02001c;
        public static final int transparent_background=0x7f02001d;
        public static final int yellow=0x7f020018;
    }
    public static final class id {
        public static final int ScrollView=0x7f070008;
        public static final int about=0x7f070024;
        public static final int btnStreamingPlay=0x7f070014;
        public static final int buttonNext=0x7f07001c;
        public static final int buttonPause=0x7f070017;
        public static final int buttonPlay=0x7f070016;
        public static final int buttonPrev=0x7f07001b;
        public static final int gallery=0x7f07001a;
        public static final int gv_news=0x7f070003;
        public static final int gv_schedules=0x7f07000f;
        public static final int home=0x7f070020;
        public static final int icon_image=0x7f070006;
        public static final int icon_text=0x7f070007;
        public static final int imageStandby=0x7f070013;
        public static final int image_count=0x7f07001e;
        public static final int linearLayout2=0x7f070015;
        public static final int mcStreaming=0x7f07001f;
        public static final int program=0x7f070021;
        public static final int program_image=0x7f070009;
        public static final int program_title=0x7f07000a;
        public static final int progress=0x7f070004;
        public static final int progressBar=0x7f070018;
        public static final int progressStreaming=0x7f070012;
        public static final int schedule=0x7f070022;
        public static final int share=0x7f070023;
        public static final int splash=0x7f070010;
        public static final int vvStreaming=0x7f070011;
        public static final int widget44=0x7f070005;
        public static final int txtTitle=0x7f07001d;
        public static final int txt_program_description=0x7f070002;
        public static final int txt_program_presenter=0x7f070001;
        public static final int txt_program_teaser=0x7f070000;
        public static final int txt_schedule_header=0x7f07000d;
        public static final int txt_schedule_header_time=0x7f07000e;
        public static final int txt_schedule_time=0x7f07000b;
        public static final int txt_schedule_title=0x7f07000c;
        public static final int timeElapsed=0x7f070019;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int main=0x7f030001;
        public static final int news=0x7f030002;
        public static final int news_item=0x7f030003;
        public static final int program=0x7f030004;
        public static final int program_detail=0x7f030005;
        public static final int schedule_item=0x7f030006;
        public static final int schedule_list=0x7f030007;
        public static final int splash=0x7f030008;
        public static final int streaming=0x7f030009;
        public static final int streaming_land=0x7f03000a;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
        public static final int share_menu=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int splash=0x7f050002;
    }
}
