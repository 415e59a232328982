package infoitems;

/**
 * The loading row at the end of a person's card while more rows are being fetched.
 */
public class LoadingFooterItem {
}
