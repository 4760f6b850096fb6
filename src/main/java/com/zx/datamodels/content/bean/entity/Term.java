/*
 * Models one content section made of a type, title, icon, description and an ordered list of
 * TermItem entries, plus ordering, deletion and version fields kept out of JSON output. The static
 * testData method builds a fixed sample of four sections without any outside lookup: dashboard,
 * advertisement, hot_groups and hot_topics, in that order, each with its items. Items are held by
 * reference: setTermItems stores the given list itself, and getTermItems returns that same list.
 */
package com.zx.datamodels.content.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Term implements Serializable {
    private static final long serialVersionUID = 5536948777444814095L;

    private Integer termId;
    private String termType;
    private String title;
    private String icon;
    private String termDescription;
    /**
     * fastjson skips seq, isDel and versionControl when serializing, so outgoing JSON never
     * carries them. The annotation leaves deserialization on, so incoming JSON can still fill
     * them.
     */
    @JSONField(serialize = false)
    private Integer seq;
    @JSONField(serialize = false)
    private Boolean isDel;
    /**
     * Starts as an empty list, so getTermItems returns an empty list rather than null until
     * setTermItems replaces it. Passing null to the setter does make it null.
     */
    private List<TermItem> termItems = new ArrayList<>();
    @JSONField(serialize = false)
    private String versionControl;

    public Integer getTermId() {
        return termId;
    }

    public void setTermId(Integer termId) {
        this.termId = termId;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTermDescription() {
        return termDescription;
    }

    public void setTermDescription(String termDescription) {
        this.termDescription = termDescription;
    }

    public String getVersionControl() {
        return versionControl;
    }

    public void setVersionControl(String versionControl) {
        this.versionControl = versionControl;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    /**
     * The parameter is named del, so the assignment needs no this prefix.
     */
    public void setIsDel(Boolean del) {
        isDel = del;
    }

    public List<TermItem> getTermItems() {
        return termItems;
    }

    public void setTermItems(List<TermItem> termItems) {
        this.termItems = termItems;
    }

    /**
     * Each call builds fresh objects, so callers can change the returned terms and items without
     * affecting later calls.
     */
    public static List<Term> testData() {
        List<Term> termList = new ArrayList<>();
        Term term = new Term();
        term.setTermType("dashboard");
        List<TermItem> termItemList = new ArrayList<>();
        term.setTitle("");
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(4);
            termItem.setItemName("话题");
            termItem.setItemImage("http://pic.app.example/common/menu_topic.png");
            termItemList.add(termItem);
        }
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(2);
            termItem.setItemName("动态");
            termItem.setItemImage("http://pic.app.example/common/menu_notice.png");
            termItemList.add(termItem);
        }
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(99);
            termItem.setItemName("动态");
            termItem.setItemImage("http://pic.app.example/common/menu_notice.png");
            termItemList.add(termItem);
        }
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(20);
            termItem.setItemName("基金");
            termItem.setItemImage("http://pic.app.example/common/menu_fund.png");
            termItemList.add(termItem);
        }
        term.setTermItems(termItemList);

        termList.add(term);

        // The advertisement section gets no title or icon, so both stay null. Every item here
        // except the first also sets objId.
        Term adTerm = new Term();
        adTerm.setTermType("advertisement");
        List<TermItem> termItemList2 = new ArrayList<>();
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(10);
            termItem.setItemName("从星球大战看人工智能未来");
            termItem.setItemImage("http://f.hiphotos.baidu.com/news/q%3D100/sign=1b26a0adbe014a90873e42bd99773971/58ee3d6d55fbb2fb4627470d484a20a44623dca4.jpg");
            termItemList2.add(termItem);
        }
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(2);
            termItem.setObjId("1000000880");
            termItem.setItemName("南京所申购啦");
            termItem.setItemImage("http://a.hiphotos.baidu.com/news/q%3D100/sign=76bd4001be389b503effe452b534e5f1/fc1f4134970a304e6573fae5d6c8a786c9175c5f.jpg");
            termItemList2.add(termItem);
        }
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(20);
            termItem.setObjId("2");
            termItem.setItemName("邮币基金，只赚不赔大基金");
            termItem.setItemImage("http://a.hiphotos.baidu.com/news/q%3D100/sign=76bd4001be389b503effe452b534e5f1/fc1f4134970a304e6573fae5d6c8a786c9175c5f.jpg");
            termItemList2.add(termItem);
        }
        // adTerm is added before its items are set. This still works because termList holds the
        // same object, so the later setTermItems shows through it.
        termList.add(adTerm);
        adTerm.setTermItems(termItemList2);

        Term hotGroups = new Term();
        hotGroups.setTitle("热门圈子");
        hotGroups.setIcon("http://pic.app.example/common/main_term_hot_group.png");
        hotGroups.setTermType("hot_groups");
        // A new list is made instead of clearing termItemList2, because adTerm still refers to the
        // old one. Clearing it would empty the advertisement items too.
        termItemList2 = new ArrayList<>();
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(30);
            termItem.setObjId("1");
            termItem.setItemName("南京大盘直播");
            termItem.setItemImage("http://img4.imgtn.bdimg.com/it/u=3906172617,2510480375&fm=21&gp=0.jpg");
            termItemList2.add(termItem);
        }

        {
            TermItem termItem = new TermItem();
            termItem.setObjType(30);
            termItem.setObjId("2");
            termItem.setItemName("接盘侠s");
            termItem.setItemImage("http://img5.imgtn.bdimg.com/it/u=2722258147,2640776492&fm=21&gp=0.jpg");
            termItemList2.add(termItem);
        }
        hotGroups.setTermItems(termItemList2);
        termList.add(hotGroups);

        // Built like hotGroups, with a title, an icon and two items, but its items use objType 4
        // instead of 30.
        Term hotTopic = new Term();
        hotTopic.setTermType("hot_topics");
        hotTopic.setTitle("热门话题");
        hotTopic.setIcon("http://pic.app.example/common/main_term_hot_topic.png");
        termItemList2 = new ArrayList<>();
        {
            TermItem termItem = new TermItem();
            termItem.setObjType(4);
            termItem.setObjId("1");
            termItem.setItemName("大家都来赚钱");
            termItem.setItemImage("http://img4.imgtn.bdimg.com/it/u=3906172617,2510480375&fm=21&gp=0.jpg");
            termItemList2.add(termItem);
        }

        {
            TermItem termItem = new TermItem();
            termItem.setObjType(4);
            termItem.setObjId("2");
            termItem.setItemName("接盘侠s");
            termItem.setItemImage("http://img5.imgtn.bdimg.com/it/u=2722258147,2640776492&fm=21&gp=0.jpg");
            termItemList2.add(termItem);
        }
        hotTopic.setTermItems(termItemList2);

        // Returns four terms in a modifiable ArrayList.
        termList.add(hotTopic);
        return termList;
    }
}
