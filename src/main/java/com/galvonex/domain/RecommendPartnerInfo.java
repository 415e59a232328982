package com.galvonex.domain;

/**
 * A partner recommended to the user from the phone contacts.
 */
public class RecommendPartnerInfo {
}
