package com.galvonex.todonoticenew.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a quick approval: the ids of the to-dos that were approved.
 */
public class QuickApprovalResult {
    public List<String> successIds = new ArrayList<>();
}
