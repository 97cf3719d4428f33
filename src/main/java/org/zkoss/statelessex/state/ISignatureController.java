package org.zkoss.statelessex.state;

import java.util.Objects;

import org.zkoss.lang.Strings;
import org.zkoss.stateless.ui.Locator;
import org.zkoss.stateless.ui.UiAgentCtrl;
import org.zkoss.stateless.util.Oid;
import org.zkoss.statelessex.sul.ISignature;
import org.zkoss.zk.au.out.AuInvoke;

/**
 * An ISignature controller which is able to provide stateless Signature controlling mechanism.
 * <p>
 * The ISignature controller must be used in the event listener. The following example shows how to initialize a ISignature controller,
 * and how to change a ISignature by this controller.
 *
 * <pre><code>
 * public static class SignatureController {
 *     public static Component demo(Event event, Scope scope) {
 *
 *         ISignatureController ctrl = ISignatureController.of(ISignature.of(
 *             ActionHandler.on(ISignature.ON_SAVE, request -> {
 *             // Get signature image
 *             String img = ((String) request.getData().get("img"));
 *
 *             // Set image as signature image
 *             signatureIcon.setSrc(img);
 *
 *             MessageBoxSupplier.getInstance(request.getScope()).info("Saved");
 *             })
 *         )).addStyle("border: 2px solid #0099ff;");
 *
 *         IImage signatureIcon = new Id().ofImage();
 *         return new UiAgent().desktop(IVlayout.of(ctrl.build(), signatureIcon, IButton.of("undo").addActions(
 *                                          ActionHandler.on1(e -> ctrl.undo())),
 *                                          IButton.of("clear").addActions(
 *                                              ActionHandler.on1(e -> ctrl.clear())),
 *                                          IButton.of("save").addActions(
 *                                              ActionHandler.on1(e -> ctrl.save()))
 *         ));
 *     }
 * </code></pre>
 *
 * @see ISignature
 */
public class ISignatureController {
    /**
     * No widget state is held here. The controller only addresses the widget on the client through
     * the Locator.
     */
    private ISignature _owner;
    private final Locator _locator;

    /**
     * The Locator finds the widget by id, so an id is generated when the owner has none.
     */
    private ISignatureController(ISignature owner) {
        Objects.requireNonNull(owner);
        ISignature.Builder builder = new ISignature.Builder().from(owner);
        if (Strings.isEmpty(owner.getId())) {
            builder.setId(Oid.generate(owner));
        } else {
            builder.setId(owner.getId());
        }

        _owner = builder.build();
        _locator = Locator.of(_owner);
    }

    /**
     * Undo the last action.
     */
    public void undo() {
        // Each command is sent as an AuInvoke to the client widget. Any result, such as the saved
        // image, arrives through the owner's own actions.
        UiAgentCtrl.response(new AuInvoke(_locator.toComponent(), "undo"));
    }

    /**
     * Clear all the data.
     */
    public void clear() {
        UiAgentCtrl.response(new AuInvoke(_locator.toComponent(), "clear"));
    }

    /**
     * Save the data.
     */
    public void save() {
        UiAgentCtrl.response(new AuInvoke(_locator.toComponent(), "save"));
    }

    /**
     * Returns a new instance of ISignatureController associate to the specific owner
     *
     * @param owner the initial owner
     * @return a new instance of ISignatureController associate to the specific owner
     */
    public static ISignatureController of(ISignature owner) {
        return new ISignatureController(owner);
    }

    /**
     * @return the ISignature instance of this controller
     */
    public ISignature build() {
        // The same owner is returned on every call, and nothing is rendered here.
        return _owner;
    }
}
