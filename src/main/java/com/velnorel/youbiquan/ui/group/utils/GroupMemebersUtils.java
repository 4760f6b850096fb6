package com.velnorel.youbiquan.ui.group.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.PersonHeadImageView;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;

import java.util.List;

/**
 * The strip of member avatars on a group's page.
 */
public class GroupMemebersUtils {

    private GroupMemebersUtils() {
    }

    /**
     * Fills container (a horizontal LinearLayout) with the avatars of the first count members, in
     * count equal-width cells so they spread over the row. The avatar size follows the screen
     * width: screenWidth / (count + 2) pixels.
     */
    public static void refreshGroupMembersLayout(LinearLayout container, List<Groupuser> groupUsers,
                                                 int screenWidth, int count) {
        container.removeAllViews();
        if (groupUsers == null || count <= 0) {
            return;
        }
        container.setOrientation(LinearLayout.HORIZONTAL);
        int avatarSize = screenWidth / (count + 2);
        for (int i = 0; i < count; i++) {
            FrameLayout cell = new FrameLayout(container.getContext());
            container.addView(cell, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            if (i >= groupUsers.size() || groupUsers.get(i) == null
                    || groupUsers.get(i).getUser() == null) {
                // Empty cells keep the avatars at the same places when there are fewer members.
                continue;
            }
            User user = groupUsers.get(i).getUser();
            PersonHeadImageView avatar = new PersonHeadImageView(container.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(avatarSize, avatarSize);
            lp.gravity = Gravity.CENTER;
            cell.addView(avatar, lp);
            avatar.refreshHeadImg(OwnUtils.getAvatarThumbnaiUrl(user.getAvatar()),
                    OwnUtils.isVerified(user));
        }
    }
}
