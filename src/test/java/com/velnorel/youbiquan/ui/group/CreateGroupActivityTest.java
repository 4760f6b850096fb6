/*
 * Logs in as ZHOU and opens my groups from the mine tab. It tries to create a group with no name
 * and then with the agreement unchecked; in both cases the stub Store's count of groups is checked
 * to prove nothing was sent. It then creates the group with a cropped picture and fans invited,
 * and checks the stored row, uploaded bytes, members, chat and reloaded list. Finally it edits the
 * group from its page, where the same CreateGroupActivity opens prefilled, and a rename must keep
 * the portrait URL.
 */
package com.velnorel.youbiquan.ui.group;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velnorel.youbiquan.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.Store;
import stubserver.StubServer;

/** My groups (我的 → 圈子), creating a group with its picture and fans, then editing it from its page. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupActivityTest {

    @Before
    public void fresh() {
        // The seeded data gives three groups, two of them ZHOU's, which the counts below rely on.
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void aGroupIsCreatedWithItsPictureAndFansThenRenamed() throws Exception {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "圈子");
        MyGroupMainActivity mine = next(main, MyGroupMainActivity.class);
        // The sticky-header view wraps a plain ListView; rows and header texts are read from that
        // inner list.
        ListView rows = ((StickyListHeadersListView) find(decor(mine), "groups_listView")).getWrappedList();
        idleUntil(() -> texts(rows, "group_name_tv").size() == 2);
        assertEquals(Arrays.asList("南京邮友会", "纪念钞交流群"), texts(rows, "group_name_tv"));
        assertEquals(Arrays.asList("我创建的圈子", "我加入的圈子"), texts(rows, "header"));

        tapMenu(mine, "创建");
        CreateGroupActivity create = next(mine, CreateGroupActivity.class);
        View form = decor(create);
        tap(form, "create_group_btn"); // a group needs a name: nothing is sent without one
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        // Three groups are seeded, so an unchanged count of three proves the empty-name tap sent
        // nothing.
        assertEquals(3, Store.all("groups").size());
        tap(form, "group_img_btn");
        choose("相册导入");
        // Returns the cropped file, whose bytes are compared below with the uploaded portrait.
        File picture = pickAndCrop(create, create.getCacheDir());
        type(create, "group_name_et", "苏州邮友会");
        type(create, "group_intr_et", "苏州及周边的集邮爱好者。");
        tap(form, "agreement_checkBox"); // the agreement unchecked: nothing is sent
        tap(form, "create_group_btn");
        tipsShow("请先阅读并同意圈子协议");
        assertEquals(3, Store.all("groups").size());
        // The second tap checks the agreement again, so the next submit goes through.
        tap(form, "agreement_checkBox");
        tap(form, "is_invite_fans_toggle");
        tap(form, "create_group_btn");
        tipsShow("创建成功");
        // Advances the clock 300 ms after the tips appear, before the stored rows are read.
        later(300);
        JSONObject made = Store.find("groups", "groupname", "苏州邮友会");
        assertEquals("苏州及周边的集邮爱好者。", made.getString("introduce"));
        String url = made.getString("portraituri");
        assertTrue(url, url.startsWith("http://pic.photos.example/group_"));
        // The portrait URL without its host prefix is the Store key, and the stored bytes must
        // equal the cropped file exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Store.file(url.substring("http://pic.photos.example/".length())).bytes);
        assertEquals(4, Store.where("groupMembers", m -> m.get("usergroupid").equals(made.get("usergroupid"))).size()); // with his 3 fans
        // Creating the group also opens its chat, named "GROUP", id and name.
        assertEquals("GROUP " + made.get("usergroupid") + " 苏州邮友会", latestChat());
        assertTrue(create.isFinishing());
        idleUntil(() -> texts(rows, "group_name_tv").size() == 3);
        // The new group is listed first, ahead of the two seeded groups.
        assertEquals(Arrays.asList("苏州邮友会", "南京邮友会", "纪念钞交流群"), texts(rows, "group_name_tv"));

        // its page, 编辑: the form comes filled in; a new name is saved and shown
        row(rows, "group_name_tv", "苏州邮友会").performClick();
        GroupDetailActivity group = next(mine, GroupDetailActivity.class);
        // The 编辑 menu item appears only once the group page has loaded, so the test waits for it.
        idleUntil(() -> menuTitles(decor(group)).contains("编辑"));
        tapMenu(group, "编辑");
        CreateGroupActivity edit = next(group, CreateGroupActivity.class);
        assertEquals("苏州邮友会", text(edit, "group_name_et"));
        // The same form in edit mode relabels its button.
        assertEquals("确定修改", text(edit, "create_group_btn"));
        type(edit, "group_name_et", "姑苏邮友会");
        tap(decor(edit), "create_group_btn");
        tipsShow("修改成功");
        idleUntil(() -> "姑苏邮友会".equals(text(group, "group_name_tv")));
        assertEquals("姑苏邮友会", Store.get("groups", made.get("usergroupid")).getString("groupname"));
        // No new picture was picked, so the rename must leave the stored portrait URL unchanged.
        assertEquals(url, Store.get("groups", made.get("usergroupid")).getString("portraituri"));
    }
}
