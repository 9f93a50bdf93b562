/*
 * Binds each Event to an item_event_list row, filling in the reward, the localized title and a
 * preview image loaded with Glide from the app-private "events" directory. The row's behaviour
 * depends on the EventStatus stored for the event's id. An event without a status gets a selfie
 * button that either shows the login dialog or hides the action bar and, after a delay, opens
 * EventDescriptionsFragment. An event with a status shows a badge, and its button opens an
 * explanatory dialog instead. Rows reuse a ViewHolder kept in the view's tag.
 */
package pro.jalbevik.radmirclub.events;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import pro.jalbevik.radmirclub.Application;
import pro.jalbevik.radmirclub.Constants;
import pro.jalbevik.radmirclub.GrandAdapter;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;
import pro.jalbevik.radmirclub.SharedPreferencesAPI;

public class EventListAdapter extends GrandAdapter<Event> {
    private final MainActivity mainActivity;
    private final Application application;

    public EventListAdapter(Context context, List<Event> data) {
        super(context, data, R.layout.item_event_list);
        // The context must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) context;
        application = (Application) context.getApplicationContext();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is filled only when a row is inflated. Either way it is replaced by
        // the tagged holder further down.
        ViewHolder holder = new ViewHolder();
        // Rows returned by the early exit below have no tag, so when one is recycled it is
        // inflated again here instead of being reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayout();
            holder.btnMakeSelfie = convertView.findViewById(R.id.btnMakeSelfie);
            holder.selfieRevard = convertView.findViewById(R.id.selfieRevard);
            holder.selfieName = convertView.findViewById(R.id.selfieName);
            holder.ivSelfiew = convertView.findViewById(R.id.ivSelfiew);
            holder.ivIconPoints = convertView.findViewById(R.id.ivIconPoints);

            holder.icIconSelfie = convertView.findViewById(R.id.icIconSelfie);
            holder.ivStatus = convertView.findViewById(R.id.ivStatus);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);

            holder.eventStatus = convertView.findViewById(R.id.eventStatus);
            convertView.setTag(holder);
        }

        // Rows without a Russian title are returned without binding any content, as a fresh row so
        // a recycled one does not keep an earlier event's content and click listener.
        if (getItem(position).getTitle_ru() == null)
            return getLayout();

        // From here on the holder always comes from the tag, so newly inflated and recycled rows
        // are handled the same way.
        holder = (ViewHolder) convertView.getTag();

        final Event event = getItem(position);

        // Shows the reward with a plus sign, so "50" is displayed as "+50".
        holder.selfieRevard.setText("+" + event.getReward());
        ContextWrapper cw = new ContextWrapper(getContext());
        // getDir returns the app-private "events" directory, creating it if needed. The preview
        // file name for the current language is resolved inside it.
        File directory = cw.getDir("events", Context.MODE_PRIVATE);


        File previewFile;
        if (application.getCurrentLanguage() == Application.LANG_RU) {
            holder.selfieName.setText(event.getTitle_ru());
            previewFile = new File(directory, event.getImage_preview_ru());
        } else {
            holder.selfieName.setText(event.getTitle_en());
            previewFile = new File(directory, event.getImage_preview_en());
        }

        Glide.with(getContext()).load(previewFile).into(holder.ivSelfiew);
        Glide.with(getContext()).load(R.drawable.star).into(holder.ivIconPoints);
        Glide.with(getContext()).load(R.drawable.selfie).into(holder.icIconSelfie);

        try {
            EventStatus eventStatus = HelperFactory.getHelper().getEventStatusDAO().getEventStatusByEventId(event.getId());

            // The status is treated as missing when there is no row or its event_id text differs
            // from the id, compared case-insensitively. For example, id 12 needs event_id "12".
            if (eventStatus == null || !eventStatus.getEvent_id().equalsIgnoreCase(event.getId() + "")) {
                holder.eventStatus.setVisibility(View.GONE);
                holder.btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A stored id of -1 shows the login dialog, and no fragment is opened.
                        if (SharedPreferencesAPI.getId() == -1)
                            mainActivity.showLoginDialog();
                        else {
                            mainActivity.getSupportActionBar().hide();
                            // The action bar is hidden first, and the transaction is posted
                            // Constants.DELAY_BEFORE_ACTIONBAR_HIDED later on the main thread. The
                            // event is captured as final so the delayed runnable opens the right
                            // one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mainActivity.getAppFragmentManager().beginTransaction()
                                            .replace(R.id.content_frame, new EventDescriptionsFragment().setEvent(event))
                                            .addToBackStack(EventDescriptionsFragment.class.getName())
                                            .commit();
                                }
                            }, Constants.DELAY_BEFORE_ACTIONBAR_HIDED);
                        }
                    }
                });
            } else
                updateStatusView(eventStatus.getStatus(), eventStatus.getComment(), holder);
        } catch (Exception e) {
            // Any failure while reading the status is only printed, and the row is returned with
            // whatever listener and badge it already had.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the row's child views so each recycled row needs only one set of findViewById
     * lookups.
     */
    static class ViewHolder {
        View btnMakeSelfie;
        TextView selfieRevard;
        TextView selfieName;
        ImageView ivSelfiew;
        ImageView ivIconPoints;
        ImageView icIconSelfie;
        ImageView ivStatus;
        TextView tvStatus;
        View eventStatus;
    }

    // Status codes: "1" on review, "2" done, "3" rejected
    private void updateStatusView(String eventStatus, final String comment, ViewHolder holder) {
        // The badge is shown for any status value. Codes other than "1", "2" and "3" leave the
        // icon, text and click listener as they were.
        holder.eventStatus.setVisibility(View.VISIBLE);
        if (eventStatus.equalsIgnoreCase("1")) {
            Glide.with(getContext()).load(R.drawable.on_review_event).into(holder.ivStatus);
            holder.tvStatus.setText(R.string.on_review);

            holder.btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.showErrorResponseDialog(
                            mainActivity.getString(R.string.can_not_again),
                            mainActivity.getString(R.string.Your_post_is_in_check));
                }
            });

        } else if (eventStatus.equalsIgnoreCase("2")) {
            Glide.with(getContext()).load(R.drawable.done_event).into(holder.ivStatus);
            holder.tvStatus.setText(R.string.done_event);

            holder.btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.showErrorResponseDialog(
                            mainActivity.getString(R.string.can_not_again),
                            mainActivity.getString(R.string.mission_complete));
                }
            });

        } else if (eventStatus.equalsIgnoreCase("3")) {
            Glide.with(getContext()).load(R.drawable.dancle_event).into(holder.ivStatus);
            holder.tvStatus.setText(R.string.rejected);

            holder.btnMakeSelfie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a rejected post, the dialog shows the comment stored with the status as
                    // its message.
                    mainActivity.showErrorResponseDialog(
                            mainActivity.getString(R.string.canceled),
                            comment);
                }
            });
        }
    }
}
