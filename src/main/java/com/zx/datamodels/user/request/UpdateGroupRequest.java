/*
 * Carries a group update made of the group id, the new member id list and the edited Usergroup.
 * validate returns null to accept the request and a user-facing message to reject it.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.util.List;

public class UpdateGroupRequest extends Request {

    @Override
    public String validate() {
        // Only a group whose portrait URI equals this one fixed string is rejected; a null
        // usergroup, groupId or member list all pass.
        if (usergroup != null && "http://pic.images.example/g".equals(usergroup.getPortraituri())) {
            return "该版本圈子图片更新失效，请更新最新版使用该功能";
        }
        return null;
    }

	private static final long serialVersionUID = -4476941000976943674L;
	/** 组ID */
    private Long groupId;
    /** 修改后的成员 */
    private List<Long> members;
    /** 更新的圈子 */
    private Usergroup usergroup;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public List<Long> getMembers() {
        return members;
    }

    public void setMembers(List<Long> members) {
        this.members = members;
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup usergroup) {
        this.usergroup = usergroup;
    }
}
