/*
 * Shows a fixed list of two languages, Russian then English. Each entry pairs a display name from
 * string resources with a two-letter code. Tapping a row closes the dialog and passes that row's
 * code to the listener.
 */
package pro.jalbevik.radmirclub.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pro.jalbevik.radmirclub.OnLanguageSelected;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.model.Language;
import pro.jalbevik.radmirclub.model.adapter.LanguageListAdapter;

public final class LanguageDialog extends Dialog {

    public LanguageDialog(@NonNull Context context, final OnLanguageSelected onLanguageSelected) {
        super(context);
        // Requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = this.getLayoutInflater().inflate(R.layout.dialog_pick_language, null);
        setContentView(v);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView languageListView = v.findViewById(R.id.language_list);
        // Declared final so the anonymous click listener can read it. Insertion order is row
        // order, so position 0 gives "ru" and position 1 gives "en".
        final List<Language> languageList = new ArrayList<>();

        Language languageRussian = new Language();
        languageRussian.languageCode = "ru";
        languageRussian.language = context.getResources().getString(R.string.russian_language);

        Language languageEnglish = new Language();
        languageEnglish.language = context.getResources().getString(R.string.english_language);
        languageEnglish.languageCode = "en";

        languageList.add(languageRussian);
        languageList.add(languageEnglish);
        // The adapter and the click handler share this one list, so a row's position is also its
        // list index.
        languageListView.setAdapter(new LanguageListAdapter(context, languageList));
        languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // cancel() also fires any cancel listener attached by the caller. The dismiss()
                // just before it already closes the window.
                cancel();
                // The listener is called without a null check, so callers must pass one.
                onLanguageSelected.onLanguageSelected(languageList.get(position).getLanguageCode());

            }
        });

    }

}
