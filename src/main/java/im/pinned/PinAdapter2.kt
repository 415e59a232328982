/*
 * Host contract for pin rows. BasePinDelegate reads contacts, robots and the selection mode from
 * it, and changes the collections returned by getSelectedIds and getExpandStatusMap in place.
 */
package im.pinned

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.im.pin.PinActionListener
import com.galvonex.im.pin.SizeChangeLinearLayout
import com.galvonex.robot.request.bean.RobotCtoModel

interface PinAdapter2 : PinActionListener {

    /**
     * 获取联系人信息Map
     */
    fun getPersonDetails(): Map<String, PersonDetail>

    /**
     * 获取是否为多选模式
     */
    fun isMultiSelect(): Boolean

    /**
     * 获取选中的
     */
    fun getSelectedIds(): MutableSet<String>

    /**
     * 获取机器人信息Map
     */
    fun getRobotModels(): Map<String, RobotCtoModel>

    /**
     * 获取展开收缩状态Map
     */
    fun getExpandStatusMap(): MutableMap<String, SizeChangeLinearLayout.ExpandStatus>

}
