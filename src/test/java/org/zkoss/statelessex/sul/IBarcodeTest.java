/*
 * Tests IBarcode through its factories, with-copies, rendering, Updater marshalling and Ctrl copy.
 * Two arrays of component simple names drive reflective checks across the package. Each name's
 * nested Builder is loaded by name and built with its defaults. For the names in WITH_UPDATER, the
 * nested Updater is also created, every one-argument public setter is filled with a non-default
 * value, and marshal() must return exactly those keys in the order they were set.
 */
package org.zkoss.statelessex.sul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.zkoss.image.AImage;
import org.zkoss.image.Image;
import org.zkoss.lang.reflect.Fields;
import org.zkoss.stateless.sul.ILabel;
import org.zkoss.stateless.ui.HostRuntime;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.SmartUpdater;
import org.zkoss.stateless.ui.UiAgent;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zkmax.zul.Barcode;

/** The four jobs of a component, through IBarcode, and the ones every component shares. */
class IBarcodeTest {
	/**
	 * Simple names of the components whose nested Updater the reflective marshal test creates;
	 * both arrays feed the default-build check.
	 */
	private static final String[] WITH_UPDATER = {"IAnchornav", "IBarcode", "IBarcodescanner",
		"IBiglistbox", "ICamera", "ICropper", "IDetail", "IGroup", "IGroupfoot", "ILineitem",
		"IOrganigram", "IOrgchildren", "IOrgitem", "IPdfviewer", "IPortalchildren", "IPortallayout",
		"IRangeslider", "IRowchildren", "ISliderbuttons", "ISplitlayout", "IStep"};
	private static final String[] WITHOUT_UPDATER = {"IOrgnode", "IStepbar", "ILinelayout",
		"ICascader", "IChosenbox", "ISignature", "ICardlayout", "ICoachmark", "IListgroup",
		"IListgroupfoot"};

	/**
	 * Loads name$Builder from this package and calls its public no-argument constructor and public
	 * build(), because getConstructor and getMethod see only public members.
	 */
	private static Object build(String name) throws Exception {
		final Object builder = Class.forName(IBarcodeTest.class.getPackageName() + "." + name + "$Builder")
			.getConstructor().newInstance();
		return builder.getClass().getMethod("build").invoke(builder);
	}

	@Test
	void declaresThroughFactoriesAndWithCopies() throws Exception {
		final IBarcode qr = IBarcode.ofType("QR_CODE", "x").withFontSize(12);
		assertEquals(List.of("QR_CODE", "x", 12, "42"),
			List.of(qr.getType(), qr.getValue(), qr.getFontSize(), IBarcode.of("42").getValue()));
		assertEquals("bc", IBarcode.ofId("bc").getId());
		try (HostRuntime rt = HostRuntime.start()) { // ICamera reads the execution when built
			for (String[] names : List.of(WITH_UPDATER, WITHOUT_UPDATER))
				for (String name : names) // every component builds with its defaults
					build(name);
		}
	}

	@Test
	void rendersPropertiesUnlessTheLicenceRefuses() {
		try (HostRuntime rt = HostRuntime.start()) {
			// Rendered output reads as widget class, properties in braces, then children in
			// brackets; the group's label appears as a Label child.
			assertEquals("zkex.grid.Group{open=false}[zul.wgt.Label{value=A}]",
				rt.render(IGroup.of("A").withOpen(false)));
			assertEquals("zkex.grid.Detail{open=true, contentSclass=c}[zul.wgt.Label{value=x}]",
				rt.render(IDetail.of(ILabel.of("x")).withOpen(true).withContentSclass("c")));
			assertEquals("zkmax.layout.Rowchildren{colspan=2, offset=1}[zul.wgt.Label{value=x}]",
				rt.render(IRowchildren.of(ILabel.of("x")).withColspan(2).withOffset(1)));
			// In this runtime, rendering an IBarcode throws a UiException, which the test name
			// ties to the licence.
			assertThrows(UiException.class, () -> rt.render(IBarcode.of("1")));
		}
	}

	@Test
	void updaterSendsTheSetKeysInFirstSetOrder() {
		try (HostRuntime rt = HostRuntime.start()) {
			// "value" is set twice: the later "42" wins, but the key keeps its first-set position
			// ahead of displayValue.
			UiAgent.getCurrent().smartUpdate(Locator.ofId("bc"),
				new IBarcode.Updater().value("1").displayValue(true).value("42"));
			assertEquals(List.of("smartUpdate #bc {value=42, displayValue=true}"), rt.output());
		}
	}

	/** Sets every property of every Updater to a value other than its default, and reads it back. */
	@Test
	void everyUpdaterMarshalsEachKeyFromABuiltCopy() throws Exception {
		// String properties that accept only certain values get one of those values; any other
		// string property gets its key followed by "!".
		final Map<String, String> allowed = Map.of("orient", "horizontal", "maximizedMode", "whole",
			"collapse", "before");
		try (HostRuntime rt = HostRuntime.start()) {
			for (String name : WITH_UPDATER) {
				final Object defaults = build(name);
				final SmartUpdater updater = (SmartUpdater) Class.forName(
					IBarcodeTest.class.getPackageName() + "." + name + "$Updater").getDeclaredConstructor().newInstance();
				final Map<String, Object> expected = new LinkedHashMap<>();
				// Only the setters declared on the Updater's superclass are examined, and only
				// public ones taking one argument.
				for (Method setter : updater.getClass().getSuperclass().getDeclaredMethods()) {
					if (setter.getParameterCount() != 1 || !Modifier.isPublic(setter.getModifiers()))
						continue;
					final String key = setter.getName();
					final Class<?> type = setter.getParameterTypes()[0];
					// Reads the default by property name from the built instance, so each setter
					// name must match a readable property.
					final Object old = Fields.get(defaults, key);
					// Each type gets a value unlike its default: a boolean is flipped, an int gets
					// 1 added (0 becomes 1), an Integer becomes 1, a double gets 0.5 added, an
					// Image becomes a one-byte AImage, and an enum takes its first constant.
					final Object value = type == boolean.class ? !(Boolean) old
						: type == int.class ? (Integer) old + 1 : type == Integer.class ? 1
						: type == double.class ? (Double) old + 0.5
						: type == Image.class ? new AImage("a.png", new byte[] {1})
						: type.isEnum() ? type.getEnumConstants()[0] : allowed.getOrDefault(key, key + "!");
					setter.invoke(updater, value);
					expected.put(key, value);
				}
				final Map<String, Object> map = updater.marshal();
				// Key order is checked before the values, with the component name as the message,
				// so an order mismatch is reported on its own.
				assertEquals(new ArrayList<>(expected.keySet()), new ArrayList<>(map.keySet()), name);
				assertEquals(expected, map, name);
			}
		}
	}

	@Test
	void ctrlCopiesAnInstanceThatIsAlsoTheImmutable() {
		// The mock is both a Barcode and an IBarcode and runs real methods unless stubbed; only
		// getValue and getFontSize are stubbed.
		final Barcode barcode = mock(Barcode.class,
			withSettings().extraInterfaces(IBarcode.class).defaultAnswer(CALLS_REAL_METHODS));
		when(((IBarcode) barcode).getValue()).thenReturn("42");
		when(((IBarcode) barcode).getFontSize()).thenReturn(12);
		final IBarcode copy = IBarcodeCtrl.from(barcode);
		// getType is not stubbed, so "CODE128" comes from the real method the mock calls.
		assertEquals(List.of("42", 12, "CODE128"), List.of(copy.getValue(), copy.getFontSize(), copy.getType()));
		assertTrue(copy instanceof ImmutableIBarcode);
	}
}
