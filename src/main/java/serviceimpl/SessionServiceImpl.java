package serviceimpl;

import dp.ImProvider;
import service.SessionService;

public class SessionServiceImpl implements SessionService {

    private final ImProvider provider;

    public SessionServiceImpl(ImProvider provider) {
        this.provider = provider;
    }
}
