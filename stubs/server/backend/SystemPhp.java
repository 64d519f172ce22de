/*
 * Stand-in for the server script mobservice/System.php: areas, schools and the current term.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class SystemPhp {

	static void register(Backend b) {
		String url = Backend.API + "System.php";
		State s = b.state;
		b.on(url, "area.query", p -> {
			JsonArray areas = new JsonArray();
			if ("0".equals(p.get("parent"))) {
				// The top level leads with an entry whose empty code means "no province".
				JsonObject none = new JsonObject();
				none.addProperty("AREACODE", "");
				none.addProperty("AREANAME", "请选择");
				areas.add(none);
			}
			areas.addAll(s.where("areas", "parent", p.get("parent")));
			return Backend.object("AREAS", areas);
		});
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
