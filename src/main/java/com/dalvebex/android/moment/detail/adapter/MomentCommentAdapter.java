/*
 * Renders the comment list of one moment in a RecyclerView. Each row shows the writer's header, a
 * relative time, a praise toggle with its count, and content that may start with a reply label and
 * the replied-to nickname. The rows come from `comments`, which stays null until setComments runs,
 * so appendComments and addComment do nothing before that call. `commentIds` remembers added ids
 * so that appendComments skips duplicates. Taps go out through OnItemClickListener and
 * OnPraiseClickListener, and a long press on deletable content stores its id before a context menu
 * opens.
 */
package com.dalvebex.android.moment.detail.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ImageLoaderUtil;
import com.dalvebex.android.common.utils.PhotoUrlUtils;
import com.dalvebex.android.common.utils.ZADateUtils;
import com.dalvebex.android.common.widget.textview.TextViewFixTouchConsume;
import com.dalvebex.android.moment.R;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.utils.PraiseCountUtils;
import com.talreren.base.util.CollectionUtils;
import com.talreren.base.util.ViewsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class MomentCommentAdapter extends RecyclerView.Adapter<MomentCommentAdapter.Holder> {
    /**
     * Null until setComments is called; getItemCount reports 0 while null. The adapter keeps the
     * caller's list itself, so its changes are seen by the caller too.
     */
    public ArrayList<CommentEntity> comments;
    /**
     * Filled by setComments, appendComments and addComment; appendComments reads it to skip
     * comments whose id was already added.
     */
    public HashSet<Long> commentIds = new HashSet<>();
    public long momentId;
    public long authorId;
    public OnItemClickListener itemClickListener;
    public OnPraiseClickListener praiseClickListener;
    /**
     * Set by the content long-click listener just before the context menu opens, so menu handling
     * outside this adapter can tell which comment was pressed.
     */
    public long longPressedCommentId;
    public final String replyLabel;
    /**
     * Both colors are opaque ARGB values (alpha 0xff), one for the reply label and one for the
     * replied-to nickname.
     */
    public int replyLabelColor;
    public int replyNicknameColor;

    /**
     * onMemberClick fires for taps on a row's avatar, nickname, age, province or gender icon.
     * onCommentClick fires for taps on the content of comments where isOthersComment() is true.
     */
    public interface OnItemClickListener {
        void onMemberClick(long memberId, String memberSid);

        void onCommentClick(View v, SendCommentInfo sendCommentInfo, CommentEntity commentEntity);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public View layoutCommentHead;
        public ImageView imgAvatar;
        public TextView tvTime;
        public TextView tvNickname;
        public ImageView ivGender;
        public ImageView ivPraise;
        public TextView tvPraiseCount;
        public TextView tvContent;
        public TextView tvAge;
        public TextView tvProvince;

        public Holder(View itemView) {
            super(itemView);
            layoutCommentHead = ViewsUtil.findView(itemView, R.id.layout_comment_head);
            View viewCutLine = ViewsUtil.findView(itemView, R.id.view_cut_line);
            imgAvatar = ViewsUtil.findView(itemView, R.id.img_avatar);
            tvTime = ViewsUtil.findView(itemView, R.id.tv_time);
            tvNickname = ViewsUtil.findView(itemView, R.id.tv_nickname);
            ivGender = ViewsUtil.findView(itemView, R.id.iv_gender);
            tvContent = ViewsUtil.findView(itemView, R.id.tv_content);
            ivPraise = ViewsUtil.findView(itemView, R.id.iv_praise);
            tvPraiseCount = ViewsUtil.findView(itemView, R.id.tv_praise_count);
            tvAge = ViewsUtil.findView(itemView, R.id.tv_age);
            tvProvince = ViewsUtil.findView(itemView, R.id.tv_province);
        }
    }

    /**
     * The context is used only to read the reply label string; it is not kept.
     */
    public MomentCommentAdapter(Context context, long momentId, long authorId) {
        this.momentId = momentId;
        this.authorId = authorId;
        replyLabel = context.getString(R.string.moment_comment_reply);
        replyLabelColor = 0xff221c33;
        replyNicknameColor = 0xff626166;
    }

    public ArrayList<CommentEntity> getComments() {
        return comments;
    }

    /**
     * Keeps existing order and appends only unseen ids. For example, ids [5,7] plus new [7,9] give
     * [5,7,9]. This is a no-op while the list is null.
     */
    public void appendComments(ArrayList<CommentEntity> newComments) {
        if (comments == null) {
            return;
        }
        removeLocalComment();
        for (CommentEntity comment : newComments) {
            if (!commentIds.contains(comment.commentID)) {
                comments.add(comment);
                commentIds.add(comment.commentID);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the new list's ids to commentIds, which still holds ids from any earlier list.
     */
    public void setComments(ArrayList<CommentEntity> comments) {
        this.comments = comments;
        notifyDataSetChanged();
        for (CommentEntity comment : this.comments) {
            commentIds.add(comment.commentID);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moment_comment_item, viewGroup, false));
    }

    /**
     * Changes only the first comment whose id matches, and redraws only if a match was found.
     */
    public void updateCommentId(long oldCommentId, long newCommentId) {
        if (CollectionUtils.isEmpty(comments)) {
            return;
        }
        boolean isUpdate = false;
        for (CommentEntity comment : comments) {
            if (comment.commentID == oldCommentId) {
                comment.commentID = newCommentId;
                isUpdate = true;
                break;
            }
        }
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    public void removeCommentById(long commentId) {
        if (CollectionUtils.isEmpty(comments)) {
            return;
        }
        boolean isUpdate = false;
        for (CommentEntity comment : comments) {
            if (comment.commentID == commentId) {
                // Removing inside the for-each is followed at once by break, so the iterator is
                // never advanced after the change, which would throw
                // ConcurrentModificationException.
                comments.remove(comment);
                isUpdate = true;
                break;
            }
        }
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Appends at the end and records the id, with no duplicate check, unlike appendComments.
     */
    public void addComment(CommentEntity comment) {
        if (comments == null) return;
        comments.add(comment);
        commentIds.add(comment.commentID);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Null entries are skipped, leaving the row unbound.
        final CommentEntity comment = comments.get(position);
        if (comment == null) {
            return;
        }
        // The entity is stored as the row's tag so code given the row view, such as
        // onCommentClick, can reach its comment.
        holder.itemView.setTag(comment);

        // A brand-new comment is shown as one second old rather than zero
        if (ZADateUtils.formatRelativeTime(new Date(comment.commentTime)).equals("0秒前")) {
            holder.tvTime.setText("1秒前");
        } else {
            holder.tvTime.setText(ZADateUtils.formatRelativeTime(new Date(comment.commentTime)));
        }
        holder.tvNickname.setText(comment.nickname);
        // String.valueOf is needed because setText(int) would treat the age as a string resource
        // id.
        holder.tvAge.setText(String.valueOf(comment.age));
        holder.tvProvince.setText(comment.provinceName);
        // Gender 0 shows the male icon; any other value shows the female one.
        if (comment.gender == 0) {
            holder.ivGender.setImageResource(R.drawable.icon_male);
        } else {
            holder.ivGender.setImageResource(R.drawable.icon_female);
        }
        ImageLoaderUtil.loadAvatarForGender(holder.imgAvatar, PhotoUrlUtils.getResizedUrl(comment.avatarURL, 120), comment.gender);

        // An unpraised icon is drawn at half alpha, a praised one at full.
        if (comment.hasPraised) {
            holder.ivPraise.setAlpha(1f);
            holder.ivPraise.setImageResource(R.drawable.moment_icon_have_praised);
        } else {
            holder.ivPraise.setAlpha(0.5f);
            holder.ivPraise.setImageResource(R.drawable.moment_icon_praise_normal);
        }
        // The callback gets operate 1 when the comment is not yet praised and 0 when it is, read
        // before the local flip below. Example: hasPraised false and count 3 send operate 1, then
        // the comment becomes praised with count 4. notifyDataSetChanged redraws so the count text
        // follows.
        View.OnClickListener praiseClickListener = v -> {
            if (this.praiseClickListener != null) {
                this.praiseClickListener.onPraiseClick(momentId, comment.commentID, authorId, comment.hasPraised ? 0 : 1);
            }
            if (!comment.hasPraised) {
                holder.ivPraise.setAlpha(1f);
                holder.ivPraise.setImageResource(R.drawable.moment_icon_have_praised);
                comment.hasPraised = true;
                comment.praiseCount += 1;
            } else {
                holder.ivPraise.setAlpha(0.5f);
                holder.ivPraise.setImageResource(R.drawable.moment_icon_praise_normal);
                comment.hasPraised = false;
                comment.praiseCount -= 1;
            }
            notifyDataSetChanged();
        };
        // The icon and the count text share one listener, so tapping either toggles the praise.
        ViewsUtil.setOnClickListener(holder.ivPraise, praiseClickListener);
        ViewsUtil.setOnClickListener(holder.tvPraiseCount, praiseClickListener);

        // A count of zero or less hides the text with INVISIBLE, so it keeps its layout space.
        if (comment.praiseCount > 0) {
            holder.tvPraiseCount.setVisibility(View.VISIBLE);
            holder.tvPraiseCount.setText(PraiseCountUtils.formatPraiseCount(comment.praiseCount));
        } else {
            holder.tvPraiseCount.setText("");
            holder.tvPraiseCount.setVisibility(View.INVISIBLE);
        }

        setContentWithReply(holder.tvContent, comment);

        // One listener is shared by the five header views; it reports the writer's member id and
        // sid.
        View.OnClickListener listener = v -> {
            if (itemClickListener != null) {
                itemClickListener.onMemberClick(comment.memberID, comment.memberSID);
            }
        };
        ViewsUtil.setOnClickListener(holder.imgAvatar, listener);
        ViewsUtil.setOnClickListener(holder.tvNickname, listener);
        ViewsUtil.setOnClickListener(holder.tvAge, listener);
        ViewsUtil.setOnClickListener(holder.tvProvince, listener);
        ViewsUtil.setOnClickListener(holder.ivGender, listener);
        ViewsUtil.setOnClickListener(holder.layoutCommentHead, null);

        // The SendCommentInfo targets this comment, its writer's id and nickname, so a reply goes
        // to that comment.
        holder.tvContent.setOnClickListener(v -> {
            if (comment.isOthersComment()) {
                if (itemClickListener != null) {
                    itemClickListener.onCommentClick(holder.itemView,
                            new SendCommentInfo(momentId, authorId)
                                    .setReplyTarget(comment.commentID, comment.memberID, comment.nickname), comment);
                }
            }
        });

        // Only the comment's writer or the moment's author may delete it
        if (AccountManager.getInstance().isCurrentUser(comment.memberID) || AccountManager.getInstance().isCurrentUser(authorId)) {
            // Returning false lets the long press go on to open the context menu built below,
            // after the id is stored.
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longPressedCommentId = comment.commentID;
                    return false;
                }
            });
            holder.tvContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                    // Adds one item in group 0 with item id 1, the id a menu selection will
                    // report.
                    contextMenu.add(0, 1, Menu.NONE, "删除评论");
                }
            });
        } else {
            holder.tvContent.setOnLongClickListener(null);
            holder.tvContent.setOnCreateContextMenuListener(null);
        }
    }

    // Drops the first locally added comment before server data is appended
    public final void removeLocalComment() {
        if (CollectionUtils.isEmpty(comments)) {
            return;
        }
        // Only the first local comment is removed; break stops the loop right after the index
        // shift that remove causes.
        for (int index = 0; index < comments.size(); index++) {
            if (comments.get(index).isLocalComment) {
                comments.remove(index);
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

    public final void setContentWithReply(TextView tvContent, CommentEntity comment) {
        if (comment == null) {
            return;
        }
        boolean reply = !TextUtils.isEmpty(comment.repliedNickname) && comment.repliedMemberID != 0;
        if (reply) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString replyString = new SpannableString(replyLabel);
            // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color and
            // text at its end does not.
            replyString.setSpan(new ForegroundColorSpan(replyLabelColor), 0, replyLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(replyString);

            String nickname = " @" + comment.repliedNickname + "：";
            SpannableString nicknameSS = new SpannableString(nickname);
            // The span draws the nickname in replyNicknameColor with no underline; its onClick is
            // empty.
            TextViewFixTouchConsume.TouchableSpan nicknameSpan = new TextViewFixTouchConsume.TouchableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(replyNicknameColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                }
            };
            nicknameSS.setSpan(nicknameSpan, 0, nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(nicknameSS);
            builder.append(comment.content);
            tvContent.setText(builder);
            // This movement method lets the TouchableSpan receive touches inside the TextView.
            tvContent.setMovementMethod(new TextViewFixTouchConsume.LocalFixTouchLinkMovementMethod());
        } else {
            tvContent.setText(comment.content);
        }

    }

    /**
     * operate is 1 to praise and 0 to remove a praise, as the adapter passes it.
     */
    public interface OnPraiseClickListener {
        void onPraiseClick(long momentId, long commentId, long authorId, int operate);
    }
}
