package com.galvonex.portal.request

/**
 * The portal information PortalInfoRequest reads; no caller reads a field of it yet.
 */
class PortalInfoModel
