#!/usr/bin/env python3
# Stand-in for the OpenWeatherMap and Yahoo weather web services: answers the paths the app builds
# (data/2.5/weather, data/2.5/forecast/daily, v1/yql) on 127.0.0.1 from a data file of places.
import argparse
import json
import math
import re
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs, unquote

DATA = {"places": []}


def nearest(lat, lon):
    """The place in the data file closest to the given coordinates."""
    def dist(p):
        return math.hypot(p["lat"] - lat, (p["lon"] - lon) * math.cos(math.radians(lat)))
    return min(DATA["places"], key=dist) if DATA["places"] else None


def temp(celsius, units):
    """Convert a Celsius value to the unit system asked for ('metric', 'imperial', else Kelvin)."""
    if units == "metric":
        return round(celsius, 2)
    if units == "imperial":
        return round(celsius * 9 / 5 + 32, 2)
    return round(celsius + 273.15, 2)


def owm_weather(place, units):
    return {
        "coord": {"lon": place["lon"], "lat": place["lat"]},
        "weather": [{"main": place["condition"], "icon": place["icon"]}],
        "main": {"temp": temp(place["temp"], units), "humidity": place["humidity"]},
        "sys": {"sunrise": place["sunrise"], "sunset": place["sunset"]},
        "name": place["name"],
    }


def owm_forecast(place, units, count):
    days = place["forecast"][:count]
    return {
        "city": {"name": place["name"]},
        "cnt": len(days),
        "list": [{"temp": {"min": temp(d["min"], units), "max": temp(d["max"], units)},
                  "weather": [{"main": d["condition"], "icon": d["icon"]}]} for d in days],
    }


def clock(epoch, offset):
    """A unix time as a local 12-hour clock, e.g. '7:05 am'."""
    t = time.gmtime(epoch + offset)
    hour = t.tm_hour % 12 or 12
    return "%d:%02d %s" % (hour, t.tm_min, "am" if t.tm_hour < 12 else "pm")


def yahoo(place, unit_code):
    units = "metric" if unit_code == "c" else "imperial"
    offset = place.get("utc_offset", 0)
    fmt = lambda c: str(int(round(temp(c, units))))
    channel = {
        "astronomy": {"sunrise": clock(place["sunrise"], offset), "sunset": clock(place["sunset"], offset)},
        "wind": {"chill": fmt(place["wind_chill"])},
        "atmosphere": {"humidity": str(place["humidity"])},
        "item": {
            "condition": {"temp": fmt(place["temp"]), "text": place["condition"], "code": str(place["code"])},
            "forecast": [{"day": d["day"], "high": fmt(d["max"]), "low": fmt(d["min"]),
                          "text": d["condition"], "code": str(d["code"])} for d in place["forecast"]],
        },
    }
    return {"query": {"count": 1, "results": {"channel": channel}}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        args = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if url.path in ("/data/2.5/weather", "/data/2.5/forecast/daily"):
                place = nearest(float(args["lat"]), float(args["lon"]))
                units = args.get("units", "standard")
                if place is None:
                    return self.reply(404, {"cod": "404", "message": "city not found"})
                if url.path.endswith("weather"):
                    return self.reply(200, owm_weather(place, units))
                return self.reply(200, owm_forecast(place, units, int(args.get("cnt", 7))))
            if url.path == "/v1/yql":
                q = unquote(args.get("q", ""))
                lat = re.search(r"lat\s*=\s*(-?[\d.Ee-]+)", q)
                lon = re.search(r"lon\s*=\s*(-?[\d.Ee-]+)", q)
                unit = re.search(r'u\s*=\s*"([cf])"', q)
                if not (lat and lon):
                    return self.reply(400, {"error": {"description": "query has no lat/lon"}})
                place = nearest(float(lat.group(1)), float(lon.group(1)))
                if place is None:
                    return self.reply(200, {"query": {"count": 0, "results": None}})
                return self.reply(200, yahoo(place, unit.group(1) if unit else "f"))
        except (KeyError, ValueError) as e:
            return self.reply(400, {"cod": "400", "message": "bad request: %s" % e})
        self.reply(404, {"cod": "404", "message": "unknown path"})

    def reply(self, status, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", required=True)
    opts = parser.parse_args()
    with open(opts.data, encoding="utf-8") as f:
        DATA.update(json.load(f))
    ThreadingHTTPServer(("127.0.0.1", opts.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
