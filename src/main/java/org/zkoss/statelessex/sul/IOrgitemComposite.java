/*
 * Common type for the parts an IOrgitem holds, such as IOrgchildren.
 */
package org.zkoss.statelessex.sul;

import org.zkoss.stateless.sul.IComponent;

public interface IOrgitemComposite<I extends IOrgitemComposite> extends IComponent<I> {
}
