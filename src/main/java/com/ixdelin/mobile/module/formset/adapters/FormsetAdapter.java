/*
 * Binds a list of submitted forms to RecyclerView rows showing title, creation time and review
 * state, and opens a form's page in WebViewActivity when its row is tapped. The user id is read
 * once in the constructor and reused by every click, while the session token is fetched at click
 * time. A click resolves its form from the holder's layout position against the same list the
 * adapter binds from.
 */
package com.ixdelin.mobile.module.formset.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.WebViewActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;
import com.ixdelin.mobile.module.common.helper.ShareManager;
import com.ixdelin.mobile.module.common.helper.TimeUtils;
import com.ixdelin.mobile.module.formset.R;
import com.ixdelin.mobile.module.formset.models.FormsetInfo;

import java.util.List;

public class FormsetAdapter extends RecyclerView.Adapter<FormsetAdapter.FormsetViewHolder> {

    private Context context;
    private List<FormsetInfo> formsets;
    private String userId;

    public FormsetAdapter(Context context, List<FormsetInfo> formsets){
        this.context = context;
        this.formsets = formsets;
        // Captured once, so a change of logged-in user after construction does not reach this
        // adapter.
        this.userId = AccountManager.getInstance().getUserId(context);
    }

    @Override
    public FormsetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormsetViewHolder(LayoutInflater.from(context).inflate(R.layout.mformset_view_formset_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FormsetViewHolder holder, int i) {
        FormsetInfo formset = formsets.get(i);
        // Reformats the server timestamp by replacing the 'T' separator with a space and dropping
        // the milliseconds.
        String createdAt = TimeUtils.convertDateFormat(formset.getCreatedAt(),
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        holder.timeView.setText(createdAt);
        // When the score is shown, it is formatted through the score-unit string and appended in
        // full-width parentheses after the title.
        if(formset.isShowScore()){
            holder.titleView.setText(formset.getFormTitle()
                    .concat("（")
                    .concat(String.format(context.getString(R.string.mformset_score_unit), formset.getScore()))
                    .concat("）"));
        } else {
            holder.titleView.setText(formset.getFormTitle());
        }
        // Status 1 is waiting, 2 passed, 3 not passed; any other value leaves the label's text as
        // it was.
        switch (formset.getStatus()){
            case 1 : holder.stateView.setText(context.getString(R.string.mformset_type_wait)); break;
            case 2 : holder.stateView.setText(context.getString(R.string.mformset_type_pass)); break;
            case 3 : holder.stateView.setText(context.getString(R.string.mformset_type_not_pass)); break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return formsets == null ? 0 : formsets.size();
    }

    public class FormsetViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout container;
        TextView titleView;
        TextView timeView;
        TextView stateView;

        public FormsetViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time so it reflects the row's current placement.
                    int i = getLayoutPosition();
                    FormsetInfo formset = formsets.get(i);
                    // Opens nothing unless both the user id and the form's object id are
                    // non-empty.
                    if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(formset.getObjectId())){
                        // URL is the default share base plus the form path, with the user id,
                        // session token and platform appended as query parameters.
                        String url = ShareManager.getDefaultShareUrl(context)
                                .concat("/member/formset/").concat(formset.getObjectId())
                                .concat("?maxleap_userid=").concat(userId)
                                .concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getSessionToken(context))
                                .concat("&platform=").concat("Android");
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // Extras carry the page URL and the form title for the web view screen.
                        intent.putExtra("intent_key_url", url);
                        intent.putExtra("intent_key_title", formset.getFormTitle());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
