console.log("rn_food 1.0.2");
