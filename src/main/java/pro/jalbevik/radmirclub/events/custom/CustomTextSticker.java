package pro.jalbevik.radmirclub.events.custom;

import android.content.Context;

import com.xiaopo.flying.sticker.TextSticker;

/**
 * The address sticker laid over an event photo in PostEventFragment.
 */
public class CustomTextSticker extends TextSticker {

    public CustomTextSticker(Context context) {
        super(context);
    }
}
