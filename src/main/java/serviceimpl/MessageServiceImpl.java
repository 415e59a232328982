package serviceimpl;

import dp.ImProvider;
import service.MessageService;

public class MessageServiceImpl implements MessageService {

    private final ImProvider provider;

    public MessageServiceImpl(ImProvider provider) {
        this.provider = provider;
    }
}
