package com.galvonex.robot.request.bean;

/**
 * A chat robot as the server describes it; pinned messages of robots show it in place of a person.
 */
public class RobotCtoModel {
}
