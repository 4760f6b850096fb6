package com.velnorel.youbiquan.ui.user;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.UpdateTextContentActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** Editing one's own profile (我的资料): avatar and wallpaper through Qiniu, signature, introduction, tags. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesDetailActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void picturesUploadTextsAndTagsChangeTheProfile() throws Exception {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "我的资料");
        ProfilesDetailActivity profile = nextUndrawn(main, ProfilesDetailActivity.class); // it blurs the wallpaper once drawn
        View page = decor(profile);
        List<Intent> sent = Jobs.broadcasts(profile, "action_userinfo_changed", "action_user_tag_change");

        // the avatar: 相册, the cropped picture goes to Qiniu, its URL to the profile
        tap(page, "avatar_iv");
        choose("相册");
        File avatar = pickAndCrop(profile, profile.getCacheDir());
        tipsShow("修改成功");
        String avatarUrl = Store.get("users", 10001).getString("avatar");
        assertTrue(avatarUrl, avatarUrl.startsWith("http://pic.photos.example/avatar/"));
        assertEquals(avatarUrl, UserPrefManager.getStringValue(profile, "pref_avatar"));
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), uploaded(avatarUrl));

        tap(page, "edit_wallpaper_btn");
        choose("相册");
        File wallpaper = pickAndCrop(profile, profile.getCacheDir());
        idleUntil(() -> Store.get("users", 10001).getString("homePic").startsWith("http://pic.photos.example/wallpaper/"));
        String wallpaperUrl = Store.get("users", 10001).getString("homePic");
        idleUntil(() -> wallpaperUrl.equals(UserPrefManager.getStringValue(profile, "pref_wallpaper")));
        assertArrayEquals(Files.readAllBytes(wallpaper.toPath()), uploaded(wallpaperUrl));

        // signature and introduction: the editor sends the text back, the profile saves it
        tap(page, "edit_sign_btn");
        editText(profile, "只收全品");
        idleUntil(() -> "只收全品".equals(text(page, "sign_tv")));
        tap(page, "intr_layout");
        editText(profile, "专注生肖票二十年。");
        idleUntil(() -> "专注生肖票二十年。".equals(text(page, "intr_tv")));
        assertEquals("只收全品", Store.get("users", 10001).getString("signiture"));
        assertEquals("专注生肖票二十年。", Store.get("users", 10001).getString("userRemark"));

        // tags: the offered tags with the user's own selected; one added, one dropped, 完成
        assertEquals(Arrays.asList("邮票", "生肖票", "纪念张"), visibleTexts(find(page, "tags_container")));
        tap(page, "edit_tags_layout");
        EditTagActivity tags = next(profile, EditTagActivity.class);
        idleUntil(() -> shownTexts(find(decor(tags), "tags_container")).size() == 8);
        tapText(decor(tags), "纪念张");
        tapText(decor(tags), "钱币");
        tapMenuId(tags, "menu_ok_btn");
        idleUntil(() -> sent.stream().anyMatch(i -> "action_user_tag_change".equals(i.getAction())));
        assertEquals("邮票,生肖票,钱币", Store.get("users", 10001).getString("tags"));
        assertEquals(Arrays.asList("邮票", "生肖票", "钱币"), visibleTexts(find(page, "tags_container")));
        assertEquals(5, sent.size()); // 4 profile changes, then the tags
    }

    /** The editor the profile opened: the text typed, then the menu's OK. */
    private static void editText(ProfilesDetailActivity profile, String typed) {
        UpdateTextContentActivity edit = next(profile, UpdateTextContentActivity.class);
        type(edit, "update_text", typed);
        tapMenuId(edit, "menu_ok_btn");
    }

    /** The bytes the picture host serves for this URL's key. */
    private static byte[] uploaded(String url) {
        Store.Blob blob = Store.file(url.substring("http://pic.photos.example/".length()));
        return blob == null ? null : blob.bytes;
    }
}
