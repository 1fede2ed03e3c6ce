/*
 * Lists inbox conversations in a RecyclerView and opens a chat when a row is tapped. Binding fills
 * a row with the conversation id, sender id, username and last message. The click handler looks up
 * the item at the current adapter position, stores who the chat is with in shared preferences and
 * starts MessageActivity with no Intent extras. The list passed to the constructor is shared by
 * reference for both counting and binding.
 */
package net.weldevik.sinaga.Redesign.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.InboxItem;

public class ListInboxAdapter extends RecyclerView.Adapter<ListInboxAdapter.ViewHolder> {
    private List<InboxItem> mInbox;
    private Context mContext;

    public ListInboxAdapter(Context context, List<InboxItem> inboxItems) {
        this.mInbox = inboxItems;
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
        View productView = inflater.inflate(R.layout.row_inbox, parent, false);

        // return new viewholder instance
        ViewHolder viewHolder = new ViewHolder(productView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        InboxItem u = mInbox.get(position);
        // All four text fields are rewritten on each bind so that recycled rows never show an
        // earlier conversation.
        viewHolder.idInbox.setText(u.getId());
        viewHolder.idFrom.setText(u.getId_from());
        viewHolder.usernameInbox.setText(u.getUsername());
        viewHolder.lastmsgInbox.setText(u.getLastmsg());

    }

    @Override
    public int getItemCount() {
        return mInbox.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView idInbox;
        public TextView idFrom;
        public TextView usernameInbox;
        public TextView lastmsgInbox;
        public ImageView imgInbox;

        public ViewHolder(View itemView) {
            super(itemView);
            idInbox = (TextView) itemView.findViewById(R.id.id_inbox);
            idFrom = (TextView) itemView.findViewById(R.id.id_from);
            usernameInbox = (TextView) itemView.findViewById(R.id.username);
            lastmsgInbox = (TextView) itemView.findViewById(R.id.last_msg);
            imgInbox = (ImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position comes from the holder at click time, so a row that moved since
                    // binding still maps to its current item.
                    int position = getAdapterPosition(); // gets item position
                    if (position != RecyclerView.NO_POSITION) { // Check if an item was deleted, but the user clicked it before the UI removed it
                        Log.i("LIST Inbox", "onClick: clicked");
                        InboxItem u = mInbox.get(position);
                        SharedPreferences sharedPref = mContext.getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Three keys are written together and committed synchronously before the
                        // activity starts: the username under "fromWho", the sender id under
                        // "fromID", and "pencari" under "chat_flag". ListPelaporanAdapter fills
                        // the same keys, with "pelaporan" as the flag.
                        editor.putString("fromWho", u.getUsername());
                        editor.putString("fromID", u.getId_from());
                        editor.putString("chat_flag", "pencari");
                        editor.commit();
                        Intent intent = new Intent(mContext, MessageActivity.class);
                        mContext.startActivity(intent);

                    } // end if
                } // end onclick
            }); // end itemview
        } // end viewholder


    }




} // end all
