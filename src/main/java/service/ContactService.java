package service;

/**
 * Contact side of the IM provider.
 */
public interface ContactService {
}
