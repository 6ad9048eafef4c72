/*
 * Binds a list of ChatContent items to recycled chat rows: getView inflates or reuses a row with a
 * ChatItemHolder, hides every content view, then switches on the item's type to fill a text, file,
 * image or call bubble. Layout rules for the bubble, clock and profile image are rebuilt on every
 * bind from whether the item was received, and setClockOption compares the item with its
 * neighbours to group runs of bubbles. Image rows size the view from the file's pixel bounds and
 * load it with Glide. Clicks and long clicks go to a ChatItemListener that must be set with
 * setChatItemListener first.
 */
package com.valbetro.mvwebrtc.Model.Chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valbetro.mvwebrtc.Base.AppConstants;
import com.valbetro.mvwebrtc.R;
import com.valbetro.mvwebrtc.Utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChattingAdapter extends ArrayAdapter<ChatContent> {


    private final String TAG = "ChattingAdapter";
    /**
     * Receives deletes, full-image requests and expired-image taps; null until setChatItemListener
     * is called, and every listener set in getView and setImageContentView dereferences it without
     * a check.
     */
    private ChatItemListener mChatItemListener;

    /**
     * Rows are always inflated from item_chat_container in getView; resource only reaches
     * ArrayAdapter.
     */
    public ChattingAdapter(Context context, int resource) {
        super(context, resource);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ChatItemHolder holder;
        // A new row looks up each child view once and stores the holder as the row's tag; a
        // recycled row reads it back, so the tag must always be a ChatItemHolder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_chat_container, parent, false);
            holder = new ChatItemHolder();
            holder.dateAnchorText            = convertView.findViewById(R.id.date_anchor_text);
            holder.profileImgView            = convertView.findViewById(R.id.chat_item_user_img);
            holder.nameView                  = convertView.findViewById(R.id.chat_item_name);
            holder.chatView                  = convertView.findViewById(R.id.chat_content_msg);
            holder.chatImageView             = convertView.findViewById(R.id.chat_content_chat_image);
            holder.chatTailFrom              = convertView.findViewById(R.id.chat_item_tail_from);
            holder.chatTailMe                = convertView.findViewById(R.id.chat_item_tail_me);
            holder.chatMsgContainer          = convertView.findViewById(R.id.chat_content_msg_container);
            holder.translateView             = convertView.findViewById(R.id.chat_translated_msg);
            holder.clockView                 = convertView.findViewById(R.id.chat_item_clock);
            holder.chatContainer             = convertView.findViewById(R.id.chat_item_text_container);
            holder.imageContentView          = convertView.findViewById(R.id.chat_content_image);
            holder.fileContentView           = convertView.findViewById(R.id.chat_content_file);
            convertView.setTag(holder);
        } else {
            holder = (ChatItemHolder) convertView.getTag();
        }
        holder.nameView.setText(getItem(position).getUserName());
        boolean recved = getItem(position).isRecved();

        // The row root must be a LinearLayout; its gravity puts received rows at the start and
        // sent rows at the end.
        LinearLayout layout = (LinearLayout) convertView;
        String time = getItem(position).getTime();
        // Cuts at the last space, so a time in yyyy-MM-dd HH:mm:ss.SSS form leaves only the date;
        // a time with no space makes substring throw, and a null time throws too.
        String shortTime = time.substring(0, time.lastIndexOf(" "));
        holder.dateAnchorText.setText(shortTime);

        if(recved)
            layout.setGravity(Gravity.START);
        else
            layout.setGravity(Gravity.END);

        int type = getItem(position).getType();

        // A recycled row may carry views shown for another type, so all content views start hidden
        // and each type branch turns on only its own.
        holder.chatView.setVisibility(View.GONE);
        holder.fileContentView.setVisibility(View.GONE);
        holder.imageContentView.setVisibility(View.GONE);
        holder.chatImageView.setVisibility(View.GONE);
        holder.translateView.setVisibility(View.GONE);

        // setChatContainer sets the name visibility that setClockOption may later override, so it
        // must run first.
        setDateAnchor(holder, position);
        setChatContainer(holder, recved);

        // The pattern has no milliseconds; parse(String) stops after the seconds and ignores the
        // rest. For 14:05:30 the clock reads an AM/PM marker and 02:05, the marker text coming
        // from the default locale. A parse failure leaves the previous clock text.
        try {
            String itemTime = getItem(position).getTime();
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date  = inFormat.parse(itemTime);
            SimpleDateFormat outFormat = new SimpleDateFormat("a hh:mm");
            holder.clockView.setText(outFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.chatMsgContainer.setVisibility(View.VISIBLE);
        // Only image rows set a click listener; one from a recycled image row is dropped.
        holder.chatContainer.setOnClickListener(null);

        // Types with no branch here, such as the video and audio codes, get no content view, only
        // the empty bubble container, clock and profile image.
        if(type==ChatContent.TYPE_CHAT_MESSAGE) {
            holder.chatView.setVisibility(View.VISIBLE);
            setMessageView(holder, position);
        }
        else if(type==ChatContent.TYPE_FILE_CONTENT) {
            holder.fileContentView.setVisibility(View.VISIBLE);
            setFileContentView(holder, position);
        }
        else if(type==ChatContent.TYPE_IMAGE_CONTENT) {
            holder.chatMsgContainer.setVisibility(View.GONE);
            holder.imageContentView.setVisibility(View.VISIBLE);
            setImageContentView(holder, position);
        }
        else if(type == ChatContent.TYPE_DIRECT_CALL_CANCEL) {
            setMessageView(holder, position);
            holder.chatImageView.setImageResource(R.drawable.icon_call_o);
            holder.chatImageView.setVisibility(View.VISIBLE);
        } else if(type == ChatContent.TYPE_DIRECT_CALL_REJECT) {
            setMessageView(holder, position);
            holder.chatImageView.setImageResource(R.drawable.icon_call_x);
            holder.chatImageView.setVisibility(View.VISIBLE);
        } else if (type == ChatContent.TYPE_DIRECT_CALL_SUCCESS) {
            setMessageView(holder, position);
            String text = getItem(position).getMsg();
            holder.chatImageView.setImageResource(R.drawable.icon_call_o);
            holder.chatImageView.setVisibility(View.VISIBLE);
            holder.chatView.setText(text);
            holder.chatView.setVisibility(View.VISIBLE);

        }

        // setClockView decides the clock visibility that setProfileView reads to pick its bottom
        // anchor, so this order must hold.
        setClockView(holder, position, recved);
        setProfileView(holder, position, recved);


        // The position is captured at bind time and passed as is to onDelete.
        holder.chatContainer.setOnLongClickListener(v -> {
            mChatItemListener.onDelete(position);
            return true;
        });

        return convertView;
    }

    private void setDateAnchor(ChatItemHolder holder, int position) {
        // The first row always shows the date header; later rows show it only when
        // Utils.calcDiffDayGMT reports a nonzero day difference from the previous row. The
        // header's parent, not the text itself, is shown or hidden.
        if(position==0) {
            LinearLayout layout = (LinearLayout)holder.dateAnchorText.getParent();
            layout.setVisibility(View.VISIBLE);

        }
        else {
            long dayDiff = Utils.calcDiffDayGMT("yyyy-MM-dd HH:mm:ss", getItem(position-1).getTime(), getItem(position).getTime());
            LinearLayout layout = (LinearLayout)holder.dateAnchorText.getParent();
            if(dayDiff!=0L) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    private void setChatContainer(ChatItemHolder holder, boolean recved) {
        // Both horizontal rules are removed first because a recycled row may carry the one for the
        // other side; received bubbles sit right of the profile image, sent ones left of it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.chatContainer.getLayoutParams();
        params.removeRule(RelativeLayout.RIGHT_OF);
        params.removeRule(RelativeLayout.LEFT_OF);
        if(recved) {
            params.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_user_img);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        else {
            params.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_user_img);
            holder.nameView.setVisibility(View.GONE);
        }
        holder.chatContainer.setLayoutParams(params);
    }

    private void setProfileView(ChatItemHolder holder, int position, boolean recved) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.profileImgView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
        if(recved)
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Relies on setClockOption having already run; the image's bottom lines up with the clock
        // when it shows, else with the bubble container.
        if(holder.clockView.getVisibility() == View.VISIBLE)
            params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.chat_item_clock);
        else
            params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.chat_item_text_container);

        holder.profileImgView.setLayoutParams(params);
    }

    private void setClockView(ChatItemHolder holder, int position, boolean recved) {
        // Received rows align the clock with the bubble container's left edge, sent rows with its
        // right edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.clockView.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_LEFT);
        params.removeRule(RelativeLayout.ALIGN_RIGHT);
        if(recved)
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.chat_item_text_container);
        else
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.chat_item_text_container);

        holder.clockView.setLayoutParams(params);
        setClockOption(holder, position);

    }

    /**
     * Groups consecutive bubbles: the clock shows only on the last bubble of a run with the same
     * sender and minute, and the name shows on the first. A 50px bottom margin closes a run. The
     * whole block runs only when position is 0 or the previous item has the same userName;
     * otherwise the name keeps the state from setChatContainer, the clock shows and the margin is
     * reset.
     */
    private void setClockOption(ChatItemHolder holder, int position) {
        boolean samePrevUser, sameNextUser, nextDiffMin, prevDiffMin;
        // Gating compares userName with equals, so a null name throws; inside the block the
        // neighbour cases use isSameUser, which compares only the received flag.
        if(position==0 || getItem(position-1).getUserName().equals(getItem(position).getUserName())) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.chatContainer.getLayoutParams();
            // Margin, clock and name are reset so each case below only turns on what it needs; a
            // case that sets nothing leaves the row with no clock or name.
            params.setMargins(0,0,0,0);
            holder.chatContainer.setLayoutParams(params);

            holder.clockView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);

            int nextPosition = position + 1;
            ChatContent curItem, nextItem, prevItem;
            curItem = getItem(position);

            // Last row: the clock always shows. Example: a received row in the same minute as a
            // received previous row hides the name; any other received last row shows it, and sent
            // rows never do.
            if(nextPosition==getCount()) {
                holder.clockView.setVisibility(View.VISIBLE);
                if(curItem.isRecved()) {

                    if(position!=0) {
                        prevItem = getItem(position-1);
                        if(isSameUser(curItem, prevItem)) {
                            if(!Utils.isDiffMin(getItem(position-1).getTime(), curItem.getTime())) {
                                holder.nameView.setVisibility(View.GONE);
                                return;
                            }

                        }
                    }
                    holder.nameView.setVisibility(View.VISIBLE);
                }
            } else if(position==0) {

                nextItem = getItem(nextPosition);
                nextDiffMin = Utils.isDiffMin(curItem.getTime(), nextItem.getTime());

                if(isSameUser(curItem, nextItem)) { // Case 다음 메시지는 같은 사람
                    if(nextDiffMin) { // Case 다음 메시지는 같은 사람 시간 다름

                        holder.clockView.setVisibility(View.VISIBLE);
                        if(curItem.isRecved())
                            holder.nameView.setVisibility(View.VISIBLE);

                        // Example: a first row followed by a same-side row in a different minute
                        // closes its own run with the clock, the name for received rows and the
                        // bottom margin.
                        params.setMargins(0,0 , 0, 50);
                        holder.chatContainer.setLayoutParams(params);
                    } else { // Case 다음 메시지는 같은 사람 같은 시간

                        holder.clockView.setVisibility(View.GONE);
                        if(curItem.isRecved())
                            holder.nameView.setVisibility(View.VISIBLE);

                    }
                } else { // Case 다음 메시지는 다른 사람

                    holder.clockView.setVisibility(View.VISIBLE);
                    if(curItem.isRecved())
                        holder.nameView.setVisibility(View.VISIBLE);

                    params.setMargins(0,0 , 0, 50);
                    holder.chatContainer.setLayoutParams(params);

                }

            } else {
                nextItem = getItem(nextPosition);
                prevItem = getItem(position-1);
                samePrevUser = isSameUser(prevItem, curItem);
                sameNextUser = isSameUser(nextItem, curItem);
                nextDiffMin = Utils.isDiffMin(curItem.getTime(), nextItem.getTime()); // 같으면 false, 다르면 true
                prevDiffMin = Utils.isDiffMin(prevItem.getTime(), curItem.getTime());
                // Example: three received rows with the same userName in one minute; the middle
                // one lands here with both minute flags false, so clock and name stay hidden and
                // the run's last row gets the clock.
                if(samePrevUser && sameNextUser) { // Case 1 해당 메시지는 이전, 다음과 같은 사람
                    Log.i(TAG,"case 1");

                    if(curItem.isRecved()) {
                        holder.nameView.setVisibility(View.GONE);
                    }


                    if(!prevDiffMin) { // Case 1-1 해당 메시지는 이전과 같은 시간
                        // 다음 메시지가 다른 시간 같은 사람 // Case 1-1-1
                        // 다음 메시지가 같은 시간 같은 사람 // Case 1-1-2

                        if(nextDiffMin) {
                            holder.clockView.setVisibility(View.VISIBLE);
                            params.setMargins(0,0 , 0, 50);
                            holder.chatContainer.setLayoutParams(params);
                        } else {
                            holder.clockView.setVisibility(View.GONE);
                        }

                    } else { // Case 1-2 해당 메시지는 이전과 다른 시간
                        if(curItem.isRecved()) {
                            holder.nameView.setVisibility(View.VISIBLE);
                        }



                        // When nextDiffMin is false the clock stays hidden from the reset, so the
                        // row only opens a new minute run with its name.
                        if(nextDiffMin) { // Case 1-2-1  다음 메시지는 같은 사람 그리고 다른 시간
                            holder.clockView.setVisibility(View.VISIBLE);
                            params.setMargins(0,0 , 0, 50);
                            holder.chatContainer.setLayoutParams(params);

                        }

                    }


                } else if(!samePrevUser && !sameNextUser) { // Case 2 해당 메시지는 이전과 다른 사람 그리고 다음과도 문맥이 다름.

                    Log.i(TAG,"case 2");

                    holder.clockView.setVisibility(View.VISIBLE);
                    if(curItem.isRecved())
                        holder.nameView.setVisibility(View.VISIBLE);

                    params.setMargins(0,0 , 0, 50);
                    holder.chatContainer.setLayoutParams(params);

                } else if(samePrevUser) { // Case 3 해당 메시지는 이전과 같은 사람이되 다음과는 문맥이 다름.
                    Log.i(TAG,"case 3");
                    // Both sub-cases show the clock because the next row changes side; only the
                    // different-minute one adds the bottom margin.
                    if(!prevDiffMin) { // Case 3-1 해당 메시지는 전과 같은 시간
                        holder.clockView.setVisibility(View.VISIBLE);

                        if(curItem.isRecved()) {
                            holder.nameView.setVisibility(View.GONE);
                        }

                    } else { // Case 3-2 해당 메시지는 전과 다른 시간
                        holder.clockView.setVisibility(View.VISIBLE);

                        if(curItem.isRecved()) {
                            holder.nameView.setVisibility(View.VISIBLE);
                        }

                        params.setMargins(0,0 , 0, 50);
                        holder.chatContainer.setLayoutParams(params);
                    }
                } else {  // Case 4 해당 메시지는 이전과 다른사람, 다음 메시지는 문맥이 같음.
                    Log.i(TAG,"case 4");
                    // No margin is set in this case, so it keeps the zero from the reset even when
                    // the clock shows.
                    if(curItem.isRecved()) {

                        holder.nameView.setVisibility(View.VISIBLE);

                    }

                    if(!nextDiffMin) { // Case 4-1 다음 메시지와 같은 시간
                        holder.clockView.setVisibility(View.GONE);
                    } else {
                        holder.clockView.setVisibility(View.VISIBLE);
                    }

                }
            }


        } else {
            // A row from another sender than the row before: nothing from a recycled row is kept.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.chatContainer.getLayoutParams();
            params.setMargins(0,0,0,0);
            holder.chatContainer.setLayoutParams(params);
            holder.clockView.setVisibility(View.VISIBLE);
        }
    }

    private void setMessageView(ChatItemHolder holder, int position) {
        // Example: msg A, separator, B gives received rows A in translateView and B in chatView,
        // sent rows the reverse. The split uses the last separator, so earlier ones stay in the
        // first part. A null msg leaves the text views untouched and only restyles the bubble.
        String msg = getItem(position).getMsg();
        if(msg!= null) {
            if(msg.contains(ChatContent.TRANSLATE_SEPERATOR)) {
                String text = msg.substring(msg.lastIndexOf(ChatContent.TRANSLATE_SEPERATOR)+1,
                        msg.length());


                String translation = msg.substring(0,
                        msg.lastIndexOf(ChatContent.TRANSLATE_SEPERATOR));



                holder.translateView.setVisibility(View.VISIBLE);
                holder.chatView.setVisibility(View.VISIBLE);

                if(getItem(position).isRecved()) {
                    holder.translateView.setText(translation);
                    holder.chatView.setText(text);
                } else {
                    holder.translateView.setText(text);
                    holder.chatView.setText(translation);
                }
            } else {
                holder.translateView.setVisibility(View.GONE);
                holder.chatView.setVisibility(View.VISIBLE);
                holder.chatView.setText(msg);
            }
        }

        // Rules and both tails are reset because a recycled row may hold the other side's; the
        // bubble is then placed beside its own side's tail with the matching text color and
        // background.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.chatMsgContainer.getLayoutParams();
        params.removeRule(RelativeLayout.RIGHT_OF);
        params.removeRule(RelativeLayout.LEFT_OF);

        holder.chatTailFrom.setVisibility(View.GONE);
        holder.chatTailMe.setVisibility(View.GONE);

        if(getItem(position).isRecved()) {
            holder.chatView.setTextColor(getContext().getResources().getColor(R.color.colorTextWhite));
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatfrom_bg);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.chat_item_tail_from);
            holder.chatTailFrom.setVisibility(View.VISIBLE);

        }
            else {
            holder.chatView.setTextColor(getContext().getResources().getColor(R.color.colorTextBlack));
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatto_bg);
            params.addRule(RelativeLayout.LEFT_OF, R.id.chat_item_tail_me);
            holder.chatTailMe.setVisibility(View.VISIBLE);
        }
        holder.chatMsgContainer.setLayoutParams(params);

    }

    private void setFileContentView(ChatItemHolder holder, int position) {
        // Only text and background change; the bubble container was made visible in getView. A
        // null msg keeps the previous text.
        String msg = getItem(position).getMsg();
        if(msg != null) {
            holder.fileContentView.setText("파일 : " + msg);
        }
        if(getItem(position).isRecved()) {
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatfrom_bg);
        }
        else {
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatto_bg);
        }
    }

    private void setImageContentView(ChatItemHolder holder, int position) {
        try {
            File file;
            // Received images are always looked up in DOWNLOAD_IMAGE_STORAGE_PATH; a sent msg
            // containing the path separator is used as a full path. A null msg gives a file named
            // null for received rows and a NullPointerException for sent ones, which the catch
            // turns into the placeholder.
            if(getItem(position).isRecved())
                file = new File(AppConstants.DOWNLOAD_IMAGE_STORAGE_PATH + "/" + getItem(position).getMsg());

            else {
                String filename = getItem(position).getMsg();
                if(filename.contains(File.separator))
                    file = new File(filename);
                else
                    file = new File(AppConstants.DOWNLOAD_IMAGE_STORAGE_PATH + "/" + filename);

            }
                Log.d(TAG, "image Path : " + file.getAbsolutePath());
            if(file.exists()) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header, so outWidth and outHeight are filled without allocating
                // the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                int height = options.outHeight;
                int width = options.outWidth;

                // 최대 표시 크기
                int maxWidth = 960;
                int maxHeight = 540;

                float widthRatio = width / (float)maxWidth;
                float heightRatio = height / (float)maxHeight;



                Log.e(TAG, "채팅 파일 사이즈 : " + file.length() + " , " +
                        "가로 : " + width + ", " + widthRatio +
                        " , " + "세로 : " + height + ", " + heightRatio);

                // 최대 크기를 넘으면 비율을 유지하며 축소
                if(widthRatio > 1) {
                    // Example: 1920x1080 gives widthRatio 2 and 960x540, which the height check
                    // below leaves unchanged.
                    width = (int) (width / widthRatio);
                    height = (int) (height / widthRatio);
                    Log.e(TAG, "스캐일 된 width 사이즈 : " + width + " , " + height);
                }
                // the height's ratio is taken again from the size that the width left
                heightRatio = height / (float)maxHeight;
                // Example: 1000x2000 is first cut to 960x1920 by the width, then heightRatio about
                // 3.56 brings it to about 270x540.
                if(heightRatio > 1) {

                    width = (int) (width / heightRatio);
                    height = (int) (height / heightRatio);
                    Log.e(TAG, "스캐일 된 height 사이즈 : " + width + " , " + height);
                }

                // The view itself takes the scaled size; Glide below decodes within 960x540 and
                // fitCenter scales into that view.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageContentView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                holder.imageContentView.setLayoutParams(layoutParams);

                Uri uri = Uri.fromFile(file);
                // DATA caches the source file's bytes on disk, and dontAnimate shows the image
                // without a fade.
                Glide.with(getContext()).load(uri)
                        .override(maxWidth, maxHeight)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .into(holder.imageContentView);


                // The item is re-read on click, so the type check ensures the item at this
                // position by then is still an image.
                holder.chatContainer.setOnClickListener(v -> {
                    if(getItem(position).getType() == ChatContent.TYPE_IMAGE_CONTENT) {
                        mChatItemListener.showFullImg(getItem(position).getMsg(), getItem(position).isRecved());
                    }
                });
            } else {
                // A missing file shows a fixed 300x300 placeholder and a tap reports
                // onImageExpired.
                Glide.with(getContext()).load(R.drawable.btn_del_gray)
                        .override(300, 300)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .into(holder.imageContentView);

                holder.chatContainer.setOnClickListener(v -> {
                    if(getItem(position).getType() == ChatContent.TYPE_IMAGE_CONTENT) {
                        mChatItemListener.onImageExpired();
                    }
                });
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
            Glide.with(getContext()).load(R.drawable.btn_del_gray)
                    .override(300, 300)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(holder.imageContentView);

            holder.chatContainer.setOnClickListener(v -> {
                if(getItem(position).getType() == ChatContent.TYPE_IMAGE_CONTENT) {
                    mChatItemListener.onImageExpired();
                }
            });
        }


        // Runs on every path, including the fallback, though chatMsgContainer was hidden for image
        // rows in getView.
        if(getItem(position).isRecved()) {
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatfrom_bg);
        }
        else {
            holder.chatMsgContainer.setBackgroundResource(R.drawable.chatto_bg);
        }
    }


    /**
     * Two rows count as the same user when both were received or both were sent, whatever their
     * userName.
     */
    private boolean isSameUser(ChatContent first, ChatContent second) {
        return first.isRecved() == second.isRecved();
    }



    /**
     * Must be called before any row can be clicked or long-clicked.
     */
    public void setChatItemListener(ChatItemListener mChatItemListener) {
        this.mChatItemListener = mChatItemListener;
    }

    /**
     * Cached child views of one row, kept as the row's tag so rebinding skips findViewById.
     */
    private class ChatItemHolder {
        ImageView profileImgView;
        TextView  nameView;
        TextView  clockView;
        TextView  chatView;
        TextView  translateView;
        TextView  dateAnchorText;
        ImageView chatTailFrom;
        ImageView chatTailMe;
        ImageView chatImageView;
        RelativeLayout chatContainer;
        RelativeLayout chatMsgContainer;

        ImageView imageContentView;
        TextView fileContentView;
    }

    /**
     * showFullImg gets the raw msg (a file name or path) and the received flag; onDelete gets the
     * bound position; onImageExpired fires when an image row's file is missing or binding it threw
     * a NullPointerException.
     */
    public interface ChatItemListener {
        void showFullImg(String filename, boolean recved);
        void onDelete(int position);
        void onImageExpired();
    }
}
