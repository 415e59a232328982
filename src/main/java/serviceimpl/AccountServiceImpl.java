package serviceimpl;

import service.AccountService;

public class AccountServiceImpl implements AccountService {
}
