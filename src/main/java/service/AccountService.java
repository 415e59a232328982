package service;

/**
 * Account side of the IM provider.
 */
public interface AccountService {
}
