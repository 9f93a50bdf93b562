package com.melvera.cookiecutter;

public final class R {
    public static final class id {
        public static final int ivCrop = 2131558620;
        public static final int tvCancel = 2131558622;
        public static final int tvSave = 2131558623;
        public static final int tvTitle = 2131558621;
    }

    public static final class layout {
        public static final int activity_ciacho = 2130968604;
    }

    public static final class string {
        public static final int app_name = 2131165255;
        public static final int move_scale_your_photo = 2131165415;
    }
}
