/*
 * Maps the built-in Chinese names of apps and message senders to English display names. translate
 * returns the name unchanged when the UI language is Chinese. Otherwise it looks the name up in a
 * fixed table, which is filled once when the class initializes. Names not in the table come back
 * as they were.
 */
package com.galvonex.utils;

import com.galvonex.language.LanguageHelper;

import java.util.HashMap;
import java.util.Map;

public final class AppNameTranslator {
    /**
     * Keys must match the Chinese name exactly, with no trimming or case folding. The table is
     * written only in the static block, so lookups never see it change.
     */
    private static final Map<String, String> TRANSLATIONS = new HashMap<String, String>();

    public static String translate(String name) {
        // Checked first so that Chinese users see the original name even when a translation
        // exists.
        if (LanguageHelper.isChinese()) return name;
        // A null name finds no key and is returned as null. Example: "公告" becomes "Announcement",
        // while "Notes" is returned as "Notes".
        if (TRANSLATIONS.containsKey(name)) {
            return TRANSLATIONS.get(name);
        }
        return name;
    }

    static {
        TRANSLATIONS.put("订阅消息","Subscriptions");
        TRANSLATIONS.put("小云机器人", "XiaoYun");
        TRANSLATIONS.put("文件传输助手", "File Transfer");
        TRANSLATIONS.put("视频会议助手", "Video conference assistant");
        TRANSLATIONS.put("审批助手", "Workflow Assistant");
        TRANSLATIONS.put("办公用品", "Office Supplies");
        TRANSLATIONS.put("云邮", "Skyport-Mail");
        TRANSLATIONS.put("签到助手", "Punch-in Assistant");
        TRANSLATIONS.put("会议助手", "Meeting Assistant");
        TRANSLATIONS.put("企业云盘", "Kdrive");
        TRANSLATIONS.put("知识中心", "Knowledge Center");
        TRANSLATIONS.put("时间助手", "Time Assistant");
        TRANSLATIONS.put("工作汇报", "Work Report");
        TRANSLATIONS.put("健康打卡", "Health Care");
        TRANSLATIONS.put("企业投票", "Vote");
        TRANSLATIONS.put("企业问卷", "Survey");
        TRANSLATIONS.put("疫情助手", "Anti Epidemic Assistant");
        TRANSLATIONS.put("工资条", "Salary");
        TRANSLATIONS.put("同事圈", "Feed");
        TRANSLATIONS.put("用车申请", "Apply Car");
        TRANSLATIONS.put("融合中心", "Fusion Center");
        TRANSLATIONS.put("报表秀秀", "Report Show");
        TRANSLATIONS.put("云之家服务提醒", "Skyport Service Reminder");
        TRANSLATIONS.put("云之家团队", "Skyport Team");
        TRANSLATIONS.put("云之家信息安全", "Skyport Information Security");
        TRANSLATIONS.put("车管家", "Vehicle Butler");
        TRANSLATIONS.put("待办通知", "To-Dos");
        TRANSLATIONS.put("工作协同", "Work Collaboration");
        TRANSLATIONS.put("文件传阅", "Document Pass Around");
        TRANSLATIONS.put("公共号助手", "Subscription Apps Assistant");
        TRANSLATIONS.put("群组助手", "Group Assistant");
        TRANSLATIONS.put("系统消息", "System Information");
        TRANSLATIONS.put("生日祝福", "Birthday Wishes");
        TRANSLATIONS.put("门诊医生", "Outpatient Doctor");
        TRANSLATIONS.put("直播会议助手", "Live Meeting Assistant");
        TRANSLATIONS.put("邮件通知", "E-mail Notice");
        TRANSLATIONS.put("门店巡防", "Store Patrol");
        TRANSLATIONS.put("极速办卡", "Fast Card Application");
        TRANSLATIONS.put("外部好友动态", "External Friend Assistant");
        TRANSLATIONS.put("入职周年祝福", "Anniversary Blessing");
        TRANSLATIONS.put("魔学院学习考试", "Moxueyuan");
        TRANSLATIONS.put("生态圈", "Ecosphere");
        TRANSLATIONS.put("公告", "Announcement");
        TRANSLATIONS.put("团队管理", "Team Management");

    }
}
