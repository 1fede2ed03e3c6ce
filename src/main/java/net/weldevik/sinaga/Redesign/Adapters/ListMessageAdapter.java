/*
 * Shows chat messages in a RecyclerView as bubbles whose side and colours depend on the sender.
 * Each bind sets the id and the text, then uses the item's from value to choose the layout. An
 * empty from is drawn right-aligned in a filled bubble with white text and no sender name. Any
 * other value is drawn left-aligned in a white bubble with dark text, and the name is shown. Taps
 * only write a log line.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.MessageItem;

public class ListMessageAdapter extends RecyclerView.Adapter<ListMessageAdapter.ViewHolder> {
    private List<MessageItem> mMessage;
    private Context mContext;

    public ListMessageAdapter(Context context, List<MessageItem> message) {
        this.mMessage = message;
        this.mContext = context;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // inflate item layout
        View productView = inflater.inflate(R.layout.row_message, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MessageItem m = mMessage.get(position);
        viewHolder.id.setText(m.getId());
        viewHolder.msg.setText(m.getMsg());
        // getFrom() must not be null. Both branches set gravity, both colours and the sender text,
        // so a recycled holder never keeps the other side's styling.
        if (m.getFrom().equals("")) {
            // Gravity on the container decides which side the bubble card sits on within the row.
            viewHolder.msg_container.setGravity(Gravity.RIGHT);
            // Color.parseColor runs on every bind and throws IllegalArgumentException for a string
            // it cannot parse.
            viewHolder.msg_bg.setCardBackgroundColor(Color.parseColor("#42a5f5"));
            viewHolder.msg.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.from.setText("");
        }else{
            // This is the branch for messages that have a sender. The sender's name goes into
            // from, which the right-aligned branch clears to "".
            viewHolder.msg_container.setGravity(Gravity.LEFT);
            viewHolder.msg_bg.setCardBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.msg.setTextColor(Color.parseColor("#212121"));
            viewHolder.from.setText(m.getFrom());
        }
    }

    @Override
    public int getItemCount() {
        return mMessage.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView id;
        public TextView from;
        public TextView msg;
        public LinearLayout msg_container;
        public LinearLayout from_container;
        public CardView msg_bg;

        public ViewHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.id_msg);
            from = (TextView) itemView.findViewById(R.id.from_msg);
            msg = (TextView) itemView.findViewById(R.id.msg);
            msg_container = (LinearLayout) itemView.findViewById(R.id.msg_container);
            from_container = (LinearLayout) itemView.findViewById(R.id.from_container);
            msg_bg = (CardView) itemView.findViewById(R.id.msg_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        // This log tag is the same as ListFeedBackAdapter's, so a logcat filter on
                        // it matches clicks from both lists.
                        Log.i("LIST FEED BACK ADAPTER", "onClick: clicked");
                    }
                }
            });
        }
    }
}
