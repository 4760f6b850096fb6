/*
 * Builds the messages tab. initView embeds RongIM's ConversationListFragment in the container
 * frame and points it at a conversation-list URI that turns off aggregation for private, group,
 * discussion and system conversations. It then pins six fixed private conversations and installs a
 * list listener whose long click opens the bottom sheet from showDialog. The sheet's button order
 * depends on isAdminTarget, and onClickPb maps the clicked index back to an action using the same
 * check. A TitlePromptMonitor is started in initView and released in onDestroy, and the toolbar
 * menu opens StartAChatActivity.
 */
package com.velnorel.youbiquan.ui.im;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.model.SlideFromBottomDialogButtonModel;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.dialog.SlideFromBottomDialog;
import com.velnorel.youbiquan.ui.im.utils.ImUtils;
import com.velnorel.youbiquan.utils.TitlePromptMonitor;
import com.velnorel.youbiquan.widget.TitlePromptView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class FragmentIM extends BaseFragment {

    private FrameLayout container;

    private TitlePromptView mTitlePromptView;
    private TitlePromptMonitor mTitlePromptMonitor;

    public static FragmentIM newInstance() {

        return new FragmentIM();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_im;
    }

    @Override
    protected void initView() {
        container = (FrameLayout) mainView.findViewById(io.rong.imkit.R.id.container);

        ConversationListFragment fragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        fragment.setUri(uri);

        // The child fragment manager ties the list fragment to this fragment's lifecycle. replace
        // swaps out whatever is already in the container, so a repeated initView does not stack
        // two lists.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(io.rong.imkit.R.id.container, fragment);
        transaction.commit();

        //将这些会话置顶
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1004", true, null);
        // Each pin call passes a null callback, so nothing here waits for or reacts to the pin
        // result.
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1005", true, null);
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1007", true, null);
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1008", true, null);
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1009", true, null);
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "1063", true, null);
        // The listener is registered through a static RongIM method, not on the fragment instance
        // created above.
        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                showDialog(uiConversation);
                // Returning true consumes the long click, so the bottom sheet takes the place of
                // the SDK's default long-click handling.
                return true;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                // Returning false leaves a normal tap to the SDK's default handling.
                return false;
            }
        });

        mTitlePromptView = (TitlePromptView) mainView.findViewById(com.velnorel.base.R.id.titlePromptView);
        mTitlePromptMonitor = new TitlePromptMonitor(getActivity(), mTitlePromptView);
        mTitlePromptMonitor.monitor();
    }

    /**
     * A null conversation shows nothing. For a non-admin target the sheet shows mark-read,
     * pin/unpin and delete at indices 0, 1 and 2. For an admin target the pin button is left out,
     * so delete sits at index 1 and there is no index 2.
     */
    private void showDialog(final UIConversation uiConversation){
        if(uiConversation != null){
            ArrayList<SlideFromBottomDialogButtonModel> uiBtns = new ArrayList<>();
            SlideFromBottomDialogButtonModel uiBM0 = new SlideFromBottomDialogButtonModel();
            uiBM0.setText("标记为已读");
            SlideFromBottomDialogButtonModel uiBM1 = new SlideFromBottomDialogButtonModel();
            // The label follows the current pin state, so one button toggles it; onClickPb passes
            // !isTop() to match.
            if(uiConversation.isTop()){
                uiBM1.setText("取消置顶会话");
            }else{
                uiBM1.setText("置顶会话");
            }
            SlideFromBottomDialogButtonModel uiBM2 = new SlideFromBottomDialogButtonModel();
            uiBM2.setText("删除会话");
            uiBtns.add(uiBM0);
            // The target id is parsed as a long; ids that are not numeric count as non-admin.
            if(!isAdminTarget(uiConversation.getConversationTargetId())){
                uiBtns.add(uiBM1);
            }
            uiBtns.add(uiBM2);

            // The sheet is titled with the conversation title, and its title colour is looked up
            // by the resource name "common_desc" at run time.
            final SlideFromBottomDialog mDialog = new SlideFromBottomDialog(getActivity(), uiConversation.getUIConversationTitle(), ResourceIdUtils.getColorId(getActivity(),"common_desc"), uiBtns);
            mDialog.setPersonListener(new SlideFromBottomDialog.OnClickPersonalListener() {
                @Override
                public void onClickPb(int i) {
                    switch (i) {
                        case 0:
                            //标记为已读
                            RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(uiConversation.getConversationType(),
                                    uiConversation.getConversationTargetId());
                            break;
                        case 1:
                            // Index 1 means delete exactly when the pin button was left out. That
                            // button is omitted only when isAdminTarget is true for this same id,
                            // so the labels and the actions stay aligned.
                            if(isAdminTarget(uiConversation.getConversationTargetId())) {
                                //删除官方系统消息
                                RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(),
                                        uiConversation.getConversationTargetId(), null);
                            }else{
                                //会话置顶
                                RongIM.getInstance().getRongIMClient().setConversationToTop(uiConversation.getConversationType(),
                                        uiConversation.getConversationTargetId(), !uiConversation.isTop(), null);
                            }
                            break;
                        case 2:
                            //删除会话
                            RongIM.getInstance().getRongIMClient().removeConversation(uiConversation.getConversationType(),
                                    uiConversation.getConversationTargetId(), null);
                            break;
                    }

                    // The sheet closes after every click, including an index that matches no case.
                    mDialog.dismiss();
                }
            });

            mDialog.show();
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null, non-numeric or out-of-range ids, so
     * each of these returns false without consulting ImUtils.isAdmin; for example "abc" gives
     * false.
     */
    private boolean isAdminTarget(String targetId) {
        try {
            return ImUtils.isAdmin(Long.parseLong(targetId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("消息");
        toolbar.inflateMenu(R.menu.menu_im);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_start_a_chat) {
                    //发起聊天
                    StartAChatActivity.enterActivity(getActivity());
                }
                // Returning false reports every item, including start-a-chat, as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void addReceiver(IntentFilter intentFilter) {

    }

    @Override
    protected void doReceiver(Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor is created only in initView, so it is null if the fragment is destroyed
        // before initView ran.
        if(mTitlePromptMonitor != null){
            mTitlePromptMonitor.release();
        }
    }
}
