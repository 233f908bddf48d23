package app.event;

import java.util.Vector;

import app.geom.Message;
import app.widget.Widget;
import kit.ui.core.model.base.ObservableModel;
import ui.event.EventHub;

/**
 * Actions of the widgets: "name" or "name(arg, ...)", where an argument is literal text,
 * "@{key}" (a value of the model the widget is bound to) or "#id" (the value of that widget).
 */
public final class Scripts {
	private Scripts() {
	}

	/**
	 * Parses the action and resolves its arguments against the widget.
	 *
	 * @param context the widget the action belongs to, or null
	 */
	public static Message create(String script, Widget context) {
		script = script.trim();
		final int open = script.indexOf('(');
		if (open == -1) {
			return new Message(script);
		}
		final Message message = new Message(script.substring(0, open).trim());
		final int close = script.lastIndexOf(')');
		final String list = script.substring(open + 1, close > open ? close : script.length()).trim();
		final Vector args = new Vector();
		int begin = 0;
		while (list.length() != 0) {
			int end = list.indexOf(',', begin);
			args.addElement(resolve(list.substring(begin, end == -1 ? list.length() : end).trim(), context));
			if (end == -1) {
				break;
			}
			begin = end + 1;
		}
		final Object[] values = new Object[args.size()];
		args.copyInto(values);
		message.setArgs(values);
		return message;
	}

	/**
	 * Dispatches the action through the EventHub.
	 */
	public static void execute(Message script) {
		EventHub.instance.dispatch(script.getName(), script.getArgs());
	}

	private static Object resolve(String arg, Widget context) {
		if (arg.startsWith("@{") && arg.endsWith("}")) {
			final ObservableModel model = context == null ? null : context.getModel();
			return model == null ? null : model.getValue(arg.substring(2, arg.length() - 1));
		}
		if (arg.startsWith("#") && context != null) {
			Widget scope = context.getDesktop();
			if (scope == null) {
				scope = context;
			}
			final Widget widget = scope.findWidget(arg.substring(1));
			return widget == null ? null : widget.getValue();
		}
		return arg;
	}
}
