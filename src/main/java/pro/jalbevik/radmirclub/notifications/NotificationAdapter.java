/*
 * Renders stored notifications as list rows. Each row shows the message and date, plus a
 * question/answer block and a "watch" button only when those fields are set. It also gets an icon
 * chosen by type. Showing a row also marks that notification as read and writes it back through
 * the notifications DAO. The context passed in must be a MainActivity, because it is cast to one
 * and used to open links.
 */
package pro.jalbevik.radmirclub.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.sql.SQLException;
import java.util.List;

import pro.jalbevik.radmirclub.GrandAdapter;
import pro.jalbevik.radmirclub.MainActivity;
import pro.jalbevik.radmirclub.ORM.HelperFactory;
import pro.jalbevik.radmirclub.R;

public final class NotificationAdapter extends GrandAdapter<Notification>{

	/**
	 * Holds the row's child views. It is attached to the row as its tag but is not read back in
	 * this class.
	 */
	static class ViewHolder {

		ImageView ivType;
		TextView tvMessage;
		TextView tvDate;
		TextView tvQuestionMessage;
		TextView tvAnswerMessage;
		View answerType;
		Button btnWatch;
	}

	/**
	 * Kept so the URL button can start the browser activity from the hosting activity.
	 */
	private final MainActivity mainActivity;

	public NotificationAdapter(final Context context, List<Notification> list) {

		super(context, list, R.layout.item_notification);
		this.mainActivity = (MainActivity) context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// A new row view and holder are built on every call; convertView is not reused.
		final ViewHolder holder = new ViewHolder();
		final View view = getLayout();

		holder.ivType = view.findViewById(R.id.ivImage);
		holder.tvMessage = view.findViewById(R.id.tvPrice);
		holder.tvDate = view.findViewById(R.id.tvDate);
		holder.answerType = view.findViewById(R.id.answrTypee);
		holder.tvAnswerMessage = view.findViewById(R.id.tvAnswerMessage);
		holder.tvQuestionMessage = view.findViewById(R.id.tvQuestionMessage);
		holder.btnWatch = view.findViewById(R.id.btnWatch);
		view.setTag(holder);

		final Notification notification = getItem(position);

		holder.tvMessage.setText(notification.getMessage());
		holder.tvDate.setText(notification.getDate());

		final String answerMessage = notification.getAnswerMessage();
		final String questionMessage = notification.getQuestionMessage();
		
		// The answer block depends only on answerMessage. The question text is set alongside it,
		// which matches the service storing both together.
		if(answerMessage != null) {
			
			holder.answerType.setVisibility(View.VISIBLE);
			holder.tvAnswerMessage.setText(answerMessage);
			holder.tvQuestionMessage.setText(questionMessage);
		} else {
			
			holder.answerType.setVisibility(View.GONE);
		}

		// The button appears only for a non-null, non-empty URL. A click opens it with
		// ACTION_VIEW.
		boolean hasUrl = notification.getUrl() != null && notification.getUrl().isEmpty() == false;
		if(hasUrl) {

			holder.btnWatch.setVisibility(View.VISIBLE);
			holder.btnWatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
					mainActivity.startActivity(i);
				}
			});
		} else {
			holder.btnWatch.setVisibility(View.GONE);
		}

		// Because this runs during rendering, a notification counts as read as soon as its row is
		// drawn. The update repeats every time the row is redrawn, for example while scrolling.
		notification.setReaded(true);
		try {
			HelperFactory.getHelper().getNotificationsDAO().update(notification);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		final String type = notification.getType();
		// Types "1" to "4" each load a different icon. Any other string leaves the image view as
		// the layout supplies it.
		switch (type) {
			case "1":
				Glide.with(getContext()).load(R.drawable.notification_notif_icon).into(holder.ivType);
				break;
			case "2":
				Glide.with(getContext()).load(R.drawable.points_notif_icon).into(holder.ivType);
				break;
			case "3":
				Glide.with(getContext()).load(R.drawable.news_notif_icon).into(holder.ivType);
				break;
			case "4":
				Glide.with(getContext()).load(R.drawable.response_notif_icon).into(holder.ivType);
				break;
		}

		return view;
	}
}
