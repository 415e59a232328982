package serviceimpl;

import dp.ImProvider;
import service.ContactService;

public class ContactServiceImpl implements ContactService {

    private final ImProvider provider;

    public ContactServiceImpl(ImProvider provider) {
        this.provider = provider;
    }
}
