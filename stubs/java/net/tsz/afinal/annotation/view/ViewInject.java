// Stand-in for afinal's ViewInject annotation (afinal is not served by any registry):
// marks a field that the base activities fill with findViewById(id).
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/**
	 * Only id here; afinal's ViewInject also names click, longClick, itemClick and itemLongClick
	 * handlers.
	 */
	int id();
}
