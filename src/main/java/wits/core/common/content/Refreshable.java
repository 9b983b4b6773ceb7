package wits.core.common.content;

/**
 * Use this marker interface to alert an Exporter that it still
 * has a chance of refreshing.  Products that continue to monitor
 * their content should set this.
 */
public interface Refreshable {

//  empty marker interface we just need a flag.
    
}
