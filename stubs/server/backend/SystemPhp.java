/*
 * Stand-in for the server script mobservice/System.php: areas, schools and the current term.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;

class SystemPhp {

	static void register(Backend b) {
		String url = Backend.API + "System.php";
		State s = b.state;
		b.on(url, "area.query", p -> Backend.object("AREAS", s.where("areas", "parent", p.get("parent"))));
		b.on(url, "school.query", p -> Backend.object("SCHOOLS", s.where("schools", "area", p.get("area"))));
		b.on(url, "currentterm.query", p -> {
			// The first term runs from September to January, the second from February to July.
			int month = LocalDate.now().getMonthValue();
			JsonObject term = new JsonObject();
			term.addProperty("term", month >= 2 && month <= 7 ? "2" : "1");
			return term;
		});
	}
}
