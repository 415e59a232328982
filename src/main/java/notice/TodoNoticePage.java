package notice;

import java.util.LinkedHashMap;

/**
 * One page of to-dos: the items by todoId in server order (null when the page is empty), and
 * whether a further page exists.
 */
public class TodoNoticePage {
    public boolean hasMore;
    public LinkedHashMap<String, TodoNoticeItem> notices;
}
